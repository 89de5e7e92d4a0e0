/*
 * Holds the views of one message row, each looked up once from the shared row layout. It also
 * keeps the conversation id, the chat kind and the callbacks that the binding code sets through
 * the setters and reads back from the public fields. The holder itself registers no click handlers
 * and calls none of its callbacks.
 */
package com.melvavel.im.chat.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvavel.im.chat.R;
import com.melvavel.jimsdk.jetim.model.MessageModel;

/**
 * One message row; MessageHandlerUtils binds it.
 */
public class BaseMessageHolder extends RecyclerView.ViewHolder {

    public interface OnItemSelectChangeListener {
        /** @return false to refuse the change */
        boolean onItemSelectChanged(boolean isSelected, int position);
    }

    public interface OnMsgActionCallback {
        void onResendClick(MessageModel msg);

        /** menuAction 0 is a plain tap; others are menu actions (4 quote, 6 URL, 8 translation). */
        void onMsgClick(int position, int msgType, int menuAction, boolean isOpen, String linkUrl);
    }

    public interface OnMsgUnReadCounter {
        void onUnRead(MessageModel msg);
    }

    public interface OnLongClickCallback {
        void onAvatarLongClick(View view, int position);

        void onMsgLongClick(int position, View view, int adapterPosition, BaseMessageHolder holder);
    }

    /** Friend requests from a row; one-to-one chats send none. */
    public interface OnSendFriendApplyCallback {
    }

    /**
     * Each view is found by id in the constructor and never reassigned.
     */
    public final TextView timeTv;
    public final ImageView avatarIv;
    public final TextView nameTv;
    public final TextView contentTv;
    public final TextView translateTv;
    public final TextView quoteTv;
    public final TextView statusTv;
    public final View failView;
    public final CheckBox checkBox;
    public final View highlightView;

    /**
     * These are public fields as well as having setters; the setters only assign, so either route
     * leaves the same state.
     */
    public String conversationId;
    public boolean groupChat;
    public OnItemSelectChangeListener itemSelectChangeListener;
    public OnMsgActionCallback msgActionCallback;
    public OnLongClickCallback longClickCallback;
    public OnMsgUnReadCounter unReadCounter;

    /**
     * Looks up every view by its id once, so the binding code reuses these references instead of
     * searching the row again.
     */
    public BaseMessageHolder(@NonNull View itemView) {
        super(itemView);
        timeTv = itemView.findViewById(R.id.msg_time_tv);
        avatarIv = itemView.findViewById(R.id.msg_avatar_iv);
        nameTv = itemView.findViewById(R.id.msg_name_tv);
        contentTv = itemView.findViewById(R.id.msg_content_tv);
        translateTv = itemView.findViewById(R.id.msg_translate_tv);
        quoteTv = itemView.findViewById(R.id.msg_quote_tv);
        statusTv = itemView.findViewById(R.id.msg_status_tv);
        failView = itemView.findViewById(R.id.msg_fail_iv);
        checkBox = itemView.findViewById(R.id.checkBox);
        highlightView = itemView.findViewById(R.id.msg_highlight_view);
    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener) {
        this.itemSelectChangeListener = listener;
    }

    public View getHighlightView() {
        return highlightView;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    public void setOnMsgActionCallback(OnMsgActionCallback callback) {
        this.msgActionCallback = callback;
    }

    public void setOnLongClickCallback(OnLongClickCallback callback) {
        this.longClickCallback = callback;
    }

    public void setOnMsgUnReadCounter(OnMsgUnReadCounter counter) {
        this.unReadCounter = counter;
    }

    /**
     * Returns the text as shown, so an emoji drawn as an image comes back as its emoji characters,
     * because an ImageSpan only covers them.
     */
    public String getContentText() {
        return contentTv.getText().toString();
    }

    /**
     * Reads whatever translateTv shows, which is empty text, not null, when nothing was set.
     */
    public String getTranslateText() {
        return translateTv.getText().toString();
    }
}
