package com.melvavel.im.chat.utils;

/**
 * Message helpers for the chat screen.
 */
public class MessageExtUtils {

    public interface OnUrlMsgSpanClickListener {
        void onUrlClick(String url);
    }
}
