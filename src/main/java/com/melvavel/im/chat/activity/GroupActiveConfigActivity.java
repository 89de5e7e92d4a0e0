/*
 * Shows a single row: the score passed as an extra, formatted with the group_active_score string.
 */
package com.melvavel.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvavel.base.activity.ListScreenActivity;
import com.melvavel.im.chat.R;

import java.util.Collections;

/**
 * The user's activity score in a group.
 */
public class GroupActiveConfigActivity extends ListScreenActivity {

    public static void start(Context context, Long score) {
        // A Long argument picks the Serializable putExtra overload; getLongExtra still reads it
        // back, and a null score reads back as the default 0.
        context.startActivity(new Intent(context, GroupActiveConfigActivity.class).putExtra("score", score));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.group_active_title);
        showItems(Collections.singletonList(getString(R.string.group_active_score, getIntent().getLongExtra("score", 0))),
                android.R.layout.simple_list_item_1);
    }
}
