/*
 * Describes the "schedule/get" request for a user's chat, with setters that return this for
 * chaining. Its Response carries a single day count.
 */
package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * After how many days the chat's messages are deleted (0: never).
 */
public class ScheduleGetInfoApi implements IRequestApi {

    private String userUid;
    private String chatId;
    private int chatType;

    @Override
    public String getApi() {
        return "schedule/get";
    }

    public ScheduleGetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ScheduleGetInfoApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ScheduleGetInfoApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public static class Response {
        /**
         * Reads 0 when never set, the same value that means no deletion.
         */
        private int days;

        public int getDays() {
            return days;
        }
    }
}
