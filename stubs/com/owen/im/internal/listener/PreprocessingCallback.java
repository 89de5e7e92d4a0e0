package com.owen.im.internal.listener;

/** Stand-in for the IM SDK: the app's answer to onPreprocess (upload, translation). */
public interface PreprocessingCallback {
    /** Sends the message with this content (JSON, as MsgBean keeps it). */
    void onSuccess(String content);

    /** Marks the message failed without sending it. */
    void onFail(Throwable cause);
}
