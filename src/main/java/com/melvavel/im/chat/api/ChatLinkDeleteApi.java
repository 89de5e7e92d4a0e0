/*
 * Describes a request to the "chat/link/delete" endpoint, carrying the user, chat, chat type and
 * link id. Each is set through a chained setter that returns this.
 */
package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Deletes one of a chat's links; answers true when deleted.
 */
public class ChatLinkDeleteApi implements IRequestApi {

    private String userUid;
    private String chatId;
    private String linkId;
    /**
     * If setChatType is never called, this stays 0, Java's int default.
     */
    private int chatType;

    @Override
    public String getApi() {
        return "chat/link/delete";
    }

    public ChatLinkDeleteApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkDeleteApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ChatLinkDeleteApi setLinkId(String linkId) {
        this.linkId = linkId;
        return this;
    }

    public ChatLinkDeleteApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }
}
