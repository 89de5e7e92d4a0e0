package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

/** Stand-in for the IM SDK: what became of a sent message. */
public interface SendMessageListener {
    void onSendSuccess(MsgBean chat);

    void onSendFail(MsgBean msg, Throwable cause);

    void onPreprocess(MsgBean chat, PreprocessingCallback iHttpCallback);
}
