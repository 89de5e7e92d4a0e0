package com.melvavel.jimsdk.db.entity;

/**
 * A message being preprocessed (uploaded or translated) before it is sent.
 */
public class MessageTempEntity {

    public final String chatId;
    public final String clientSeq;

    public MessageTempEntity(String chatId, String clientSeq) {
        this.chatId = chatId;
        this.clientSeq = clientSeq;
    }
}
