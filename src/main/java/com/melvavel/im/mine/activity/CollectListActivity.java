/*
 * Sets the screen title, asks the server for the current user's collected items by uid, and lists
 * each returned string as one simple text row.
 */
package com.melvavel.im.mine.activity;

import android.os.Bundle;

import com.melvavel.base.activity.ListScreenActivity;
import com.melvavel.base.http.api.CollectListApi;
import com.melvavel.base.utils.SpManager;
import com.melvavel.im.chat.R;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

import java.util.List;

/**
 * The user's collected messages, from the server.
 */
public class CollectListActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // titleTv is used on the next line, so the base setup runs first.
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.collect_list_title);
        HttpEngine.request(this, new CollectListApi().setUserUid(SpManager.getInstance().getUserInfo().getUserUid()),
                new SimpleHttpCallback<HttpData<List<String>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<String>> result) {
                        // A null data field shows nothing; an empty list is still passed to
                        // showItems.
                        if (result.getData() != null) {
                            showItems(result.getData(), android.R.layout.simple_list_item_1);
                        }
                    }
                });
    }
}
