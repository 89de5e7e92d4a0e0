/*
 * Builds a screen in code, with no layout file: a vertical column of a title, a list that fills
 * the remaining height, and a button kept hidden until setAction is called. Subclasses set the
 * title after super.onCreate and pass lines to showItems.
 */
package com.melvavel.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * A plain screen: a title, a list of lines and an optional action button.
 */
public abstract class ListScreenActivity extends AppCompatActivity {

    public TextView titleTv;
    public ListView listView;
    public Button actionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleTv = new TextView(this);
        titleTv.setTextSize(18);
        titleTv.setPadding(32, 32, 32, 32);
        root.addView(titleTv);
        listView = new ListView(this);
        // Height 0 with weight 1 gives the list all the space the title and button leave.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        actionBtn = new Button(this);
        actionBtn.setVisibility(View.GONE);
        root.addView(actionBtn);
        setContentView(root);
    }

    public void showItems(List<String> items, int itemLayout) {
        // Replaces the adapter on each call; with this ArrayAdapter constructor, itemLayout must
        // be a layout whose root is a TextView.
        listView.setAdapter(new ArrayAdapter<>(this, itemLayout, items));
    }

    public void setAction(int text, Runnable action) {
        actionBtn.setText(text);
        actionBtn.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener, so only the last action runs.
        actionBtn.setOnClickListener(v -> action.run());
    }
}
