/*
 * Sends one ping request when the screen opens and lists the checked server next to the outcome:
 * the round-trip time in milliseconds on success, or the error message on failure. The server
 * address arrives as the "config" intent extra and is only displayed here.
 */
package com.melvavel.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.melvavel.base.R;
import com.melvavel.base.http.api.PingApi;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

import java.util.Arrays;

/**
 * Checks that the configured server answers, and how fast.
 */
public class NetworkDetectionActivity extends ListScreenActivity {

    /** @param config the server address to check */
    public static void start(Context context, String config, boolean auto) {
        context.startActivity(new Intent(context, NetworkDetectionActivity.class).putExtra("config", config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.network_detection);
        String server = getIntent().getStringExtra("config");
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the result; a start of
        // 1000 and an answer at 1240 shows 240.
        long start = SystemClock.elapsedRealtime();
        HttpEngine.request(this, new PingApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                show(server, getString(R.string.network_ok, SystemClock.elapsedRealtime() - start));
            }

            @Override
            public void onFail(Exception e) {
                show(server, getString(R.string.network_fail, e.getMessage()));
            }
        });
    }

    private void show(String server, String result) {
        // Each result replaces the whole list, so the screen shows two lines: the server, then the
        // outcome.
        showItems(Arrays.asList(server, result), android.R.layout.simple_list_item_1);
    }
}
