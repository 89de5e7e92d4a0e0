package com.owen.im.internal.connect.db.model;

import com.google.gson.Gson;
import com.owen.im.internal.model.message.GameStickersMsgContent;

import java.util.UUID;

/** Stand-in for the IM SDK's stored message; content is the message content as JSON. */
public class MsgBean {

    /** Type of the read-receipt bean: content is a JSON array of server ids. */
    public static final int TYPE_READ_RECEIPT = -100;

    public String clientSeq;
    public String sMsgId;
    public String chatId;
    public String fromUid;
    public String senderNickName;
    public int chatType;
    public int msgType;
    public int displayType;
    /** 0 received, 1 sending, 2 sent, 3 failed. */
    public int status;
    public long msgTime;
    public boolean meSend;
    public boolean read;
    public String quoteId;
    public int translateStatus;
    public int uploadFileStatus;
    public String content;

    public static String getFpMsgId() {
        return UUID.randomUUID().toString();
    }

    public static MsgBean obtainUnReadMessages(String chatId, boolean isGroup, String idsJsonArray) {
        MsgBean bean = new MsgBean();
        bean.clientSeq = getFpMsgId();
        bean.chatId = chatId;
        bean.chatType = isGroup ? 1 : 0;
        bean.msgType = TYPE_READ_RECEIPT;
        bean.content = idsJsonArray;
        return bean;
    }

    public String getClientSeq() {
        return clientSeq;
    }

    public String getContent() {
        return content;
    }

    public void setmGameStickersMsgContent(GameStickersMsgContent gameContent) {
        content = new Gson().toJson(gameContent);
    }
}
