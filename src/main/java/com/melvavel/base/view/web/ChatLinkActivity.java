/*
 * Shows a URL in a WebView under a text header, with the layout built in code rather than from
 * XML. Both start helpers pass only the url extra, and startWithLink adds the title. Their other
 * arguments are not put in the intent. onCreate shows the title, or the URL itself when there is
 * no title, and then loads the URL.
 */
package com.melvavel.base.view.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens a chat link or a URL from a message in a web view, under its title when it has one.
 */
public class ChatLinkActivity extends AppCompatActivity {

    public static void startWithUrl(Activity activity, int type, String url, String tag) {
        activity.startActivity(new Intent(activity, ChatLinkActivity.class).putExtra("url", url));
    }

    public static void startWithLink(Context context, int type, String url, String title, String icon, String linkId) {
        context.startActivity(new Intent(context, ChatLinkActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // These padding values are raw pixels, not dp.
        title.setPadding(32, 32, 32, 32);
        String url = getIntent().getStringExtra("url");
        String titleText = getIntent().getStringExtra("title");
        title.setText(titleText != null ? titleText : url);
        root.addView(title);
        WebView webView = new WebView(this);
        // With a plain WebViewClient set, links followed in the page load inside this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView);
        setContentView(root);
        webView.loadUrl(url);
    }
}
