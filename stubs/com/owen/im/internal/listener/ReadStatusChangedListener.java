package com.owen.im.internal.listener;

/** Stand-in for the IM SDK: the other side read a sent message. */
public interface ReadStatusChangedListener {
    void onReadStatusChanged(String clientSeq, String sMsgId, int type, long sendTime, long localTime);
}
