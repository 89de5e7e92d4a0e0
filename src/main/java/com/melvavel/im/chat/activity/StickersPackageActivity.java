/*
 * Shows the names of one sticker package's stickers in a plain list. start() passes the package id
 * as an intent extra. onCreate reads it back, asks the server for that package through
 * StickersPackageApi with the signed-in user's uid, and on success hands the names to
 * ListScreenActivity.showItems.
 */
package com.melvavel.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvavel.base.activity.ListScreenActivity;
import com.melvavel.base.utils.SpManager;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.api.StickersPackageApi;
import com.melvavel.im.chat.bean.StickersBean;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one package, from the server.
 */
public class StickersPackageActivity extends ListScreenActivity {

    /**
     * The extras are read back by key in onCreate, so the keys used here and there must match.
     */
    public static void start(Context context, String chatId, String packageId) {
        context.startActivity(new Intent(context, StickersPackageActivity.class).putExtra("chatId", chatId).putExtra("packageId", packageId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.chat_menu_307);
        // Requires a stored user, since getUserInfo() is dereferenced with no null check.
        StickersPackageApi api = new StickersPackageApi().setUserUid(SpManager.getInstance().getUserInfo().getUserUid())
                .setPackageId(getIntent().getStringExtra("packageId"));
        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<List<StickersBean>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<StickersBean>> result) {
                List<String> names = new ArrayList<>();
                // A null data list is treated as empty, so the screen shows an empty list instead
                // of failing.
                for (StickersBean bean : result.getData() == null ? new ArrayList<StickersBean>() : result.getData()) {
                    names.add(bean.getName());
                }
                // Each row is one sticker name, in the order the server returned them.
                showItems(names, android.R.layout.simple_list_item_1);
            }
        });
    }
}
