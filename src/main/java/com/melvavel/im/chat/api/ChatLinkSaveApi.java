/*
 * Describes the "chat/link/save" request: the chat the link belongs to, plus the link's id, name,
 * url and icon. Each is filled through a setter that returns this for chaining.
 */
package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Adds a link to a chat, or changes the link with this id; answers the saved link.
 */
public class ChatLinkSaveApi implements IRequestApi {

    private String userUid;
    private String chatId;
    /**
     * Stays 0 unless set.
     */
    private int chatType;
    private String linkId;
    private String name;
    private String url;
    private String icon;

    @Override
    public String getApi() {
        return "chat/link/save";
    }

    public ChatLinkSaveApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkSaveApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ChatLinkSaveApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    /**
     * Stays null when not set, the default for reference fields.
     */
    public ChatLinkSaveApi setLinkId(String linkId) {
        this.linkId = linkId;
        return this;
    }

    public ChatLinkSaveApi setName(String name) {
        this.name = name;
        return this;
    }

    public ChatLinkSaveApi setUrl(String url) {
        this.url = url;
        return this;
    }

    public ChatLinkSaveApi setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}
