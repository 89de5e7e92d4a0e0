package com.owen.im.internal.connect.http.task;

/** Stand-in for the IM SDK's history request. */
public class GetChatHistoryMessageTask {

    /** The anchor of a history page: the oldest message shown. */
    public static class MsgInfoBean {
        public String msgId;
        public long msgTime;
        public int status;

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
