/*
 * Edits or adds one chat link, sending its name, URL and icon to the server. The fields start from
 * the given link and can be prefilled with a picked text as the URL. Saving checks the URL, posts
 * the data, and on success closes the popup and notifies the listener.
 */
package com.melvavel.im.chat.pop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.melvavel.base.utils.SpManager;
import com.melvavel.base.utils.ToastUtil;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.api.ChatLinkGetListApi;
import com.melvavel.im.chat.api.ChatLinkSaveApi;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

/**
 * Adds a link to the chat or edits one: name, URL and icon, saved on the server.
 */
public class ChatLinkModifyPopup extends BasePopupView {

    /**
     * Both methods run only after a successful save and after dismiss: onSaveLink with the link
     * the server returned, then onSaveDone.
     */
    public interface OnSaveListener {
        void onSaveLink(ChatLinkGetListApi.ChatLinkDTO link);

        void onSaveDone();
    }

    private final String chatId;
    private final boolean isGroup;
    private final ChatLinkGetListApi.ChatLinkDTO link;
    private final String transSet;
    private OnSaveListener onSaveListener;

    /** @param transSet a text picked from a message, prefilled as the URL */
    public ChatLinkModifyPopup(@NonNull Context context, String chatId, boolean isGroup, ChatLinkGetListApi.ChatLinkDTO link, String transSet) {
        super(context);
        this.chatId = chatId;
        this.isGroup = isGroup;
        this.link = link;
        this.transSet = transSet;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.onSaveListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_chat_link_modify;
    }

    @Override
    protected void onCreate() {
        EditText name = findViewById(R.id.link_name_edt);
        EditText url = findViewById(R.id.link_url_edt);
        EditText icon = findViewById(R.id.link_icon_edt);
        if (link != null) {
            name.setText(link.getName());
            url.setText(link.getUrl());
            icon.setText(link.getIcon());
        }
        // This runs after the link's values are set, so a picked text replaces an existing link's
        // URL.
        if (transSet != null) {
            url.setText(transSet);
        }
        findViewById(R.id.link_cancel_tv).setOnClickListener(v -> dismiss());
        // The three fields are read and trimmed when save is tapped, not when the popup opens.
        findViewById(R.id.link_save_tv).setOnClickListener(v -> save(name.getText().toString().trim(),
                url.getText().toString().trim(), icon.getText().toString().trim()));
    }

    private void save(String name, String url, String icon) {
        // Only the URL is required; an empty name or icon is sent as is.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(R.string.chat_link_url_empty);
            return;
        }
        // Chat type is 2 for a group and 1 otherwise; linkId is null when adding and the edited
        // link's id when editing.
        ChatLinkSaveApi api = new ChatLinkSaveApi().setUserUid(SpManager.getInstance().getUserInfo().getUserUid()).setChatId(chatId)
                .setChatType(isGroup ? 2 : 1).setLinkId(link == null ? null : link.getId()).setName(name).setUrl(url).setIcon(icon);
        HttpEngine.post(api, new SimpleHttpCallback<HttpData<ChatLinkGetListApi.ChatLinkDTO>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<ChatLinkGetListApi.ChatLinkDTO> result) {
                // Only success dismisses here, so after a failed post the popup stays open with
                // the entered values.
                dismiss();
                if (onSaveListener != null) {
                    onSaveListener.onSaveLink(result.getData());
                    onSaveListener.onSaveDone();
                }
            }
        });
    }
}
