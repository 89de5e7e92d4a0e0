/*
 * Searches the server's stickers by keyword for one user. onCreate builds a search field, a search
 * button, a mall button and the results area; each search replaces the results with one row per
 * sticker, with send and collect buttons. Send closes the popup before telling the listener, while
 * collect and mall leave it open.
 */
package com.melvavel.im.chat.pop;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.api.StickersSearchApi;
import com.melvavel.im.chat.bean.StickersBean;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

import java.util.List;

/**
 * Searches the server's stickers by keyword; each result can be sent or collected, and the mall
 * opened.
 */
public class MessageStickersSearchPopup extends BasePopupView {

    public interface OnActionListener {
        void onMallClick();

        void onCollect(StickersBean bean);

        void onSend(StickersBean bean);
    }

    /**
     * Sent with every search request.
     */
    private final String userUid;
    private final OnActionListener listener;
    private final LinearLayout content;
    /**
     * Made in the constructor but attached only in onCreate, after the field and buttons, so the
     * results sit below them.
     */
    private final LinearLayout results;

    public MessageStickersSearchPopup(@NonNull Context context, String userUid, String chatId, OnActionListener listener) {
        super(context);
        this.userUid = userUid;
        this.listener = listener;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.popup_bg);
        results = new LinearLayout(context);
        results.setOrientation(LinearLayout.VERTICAL);
        addView(content);
    }

    @Override
    protected void onCreate() {
        EditText keyword = new EditText(getContext());
        keyword.setId(R.id.stickers_search_edt);
        content.addView(keyword);
        // The keyword is read and trimmed at tap time; an empty keyword is still sent.
        content.addView(button(R.string.search, () -> search(keyword.getText().toString().trim())));
        content.addView(button(R.string.sticker_mall, listener::onMallClick));
        content.addView(results);
    }

    private Button button(int text, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void search(String keyword) {
        HttpEngine.post(new StickersSearchApi().setUserUid(userUid).setKeyword(keyword),
                new SimpleHttpCallback<HttpData<List<StickersBean>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<StickersBean>> result) {
                        // Old results go before the null check, so a reply without data leaves the
                        // area empty.
                        results.removeAllViews();
                        if (result.getData() == null) {
                            return;
                        }
                        for (StickersBean bean : result.getData()) {
                            LinearLayout row = new LinearLayout(getContext());
                            TextView name = new TextView(getContext());
                            name.setText(bean.getName());
                            row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                            // Closes the popup first, then hands the sticker to the listener to
                            // send.
                            row.addView(button(R.string.send, () -> {
                                dismiss();
                                listener.onSend(bean);
                            }));
                            // Collect keeps the popup open, so several stickers can be collected
                            // from one search.
                            row.addView(button(R.string.chat_menu_294, () -> listener.onCollect(bean)));
                            results.addView(row);
                        }
                    }
                });
    }
}
