/*
 * Describes the "schedule/set" request: user, chat, chat type and a day count, each set through a
 * chained setter.
 */
package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Sets after how many days the chat's messages are deleted (0 turns it off).
 */
public class ScheduleSetInfoApi implements IRequestApi {

    private String userUid;
    private String chatId;
    /**
     * Not checked here: any int passed to setDays is kept as given.
     */
    private int days;
    private int chatType;

    @Override
    public String getApi() {
        return "schedule/set";
    }

    public ScheduleSetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ScheduleSetInfoApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ScheduleSetInfoApi setDays(int days) {
        this.days = days;
        return this;
    }

    public ScheduleSetInfoApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }
}
