/*
 * Describes the "chat/link/list" request for a user's chat, with setters chained like the other
 * request classes. Response holds the answer's links and a settings flag, and each ChatLinkDTO is
 * one link.
 */
package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * The quick links of a chat.
 */
public class ChatLinkGetListApi implements IRequestApi {

    private String userUid;
    private String chatId;
    /**
     * Stays 0 when setChatType is not called.
     */
    private int chatType;

    @Override
    public String getApi() {
        return "chat/link/list";
    }

    public ChatLinkGetListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkGetListApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ChatLinkGetListApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public static class Response {
        private List<ChatLinkDTO> links;
        /** Whether the chat's link settings entry shows. */
        private boolean showSetting;

        /**
         * Returns the field as is, so the result is null when the answer carried no list.
         */
        public List<ChatLinkDTO> getLinks() {
            return links;
        }

        public boolean isShowSetting() {
            return showSetting;
        }
    }

    /**
     * Immutable: every field is set once in the constructor and only read afterwards.
     */
    public static class ChatLinkDTO {
        private String id;
        private String name;
        private String icon;
        private String url;
        private String title;

        public ChatLinkDTO(String id, String name, String icon, String url, String title) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.url = url;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            // Includes only id, name and url; icon and title are left out.
            return "ChatLinkDTO{id=" + id + ", name=" + name + ", url=" + url + '}';
        }
    }
}
