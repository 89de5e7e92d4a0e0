package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

/** Stand-in for the IM SDK: a message from another user arrived. */
public interface MessageReceiveListener {
    void onMessageReceived(MsgBean chat, String fromUid);
}
