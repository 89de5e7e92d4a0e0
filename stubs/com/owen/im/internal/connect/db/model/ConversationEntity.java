package com.owen.im.internal.connect.db.model;

/** Stand-in for the IM SDK's conversation record. */
public class ConversationEntity {
    public final String chatId;
    public int unreadCount;
    /** JSON of a TextMsgContent, or null. */
    public String draft;

    public ConversationEntity(String chatId) {
        this.chatId = chatId;
    }
}
