package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Adds a message to the user's collection; answers true when added.
 */
public class CollectAddApi implements IRequestApi {

    private String userUid;
    private String msgId;
    /** "GROUP_CHAT" or "SINGLE_CHAT". */
    private String chatType;

    @Override
    public String getApi() {
        return "collect/add";
    }

    public CollectAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public CollectAddApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public CollectAddApi setChatType(String chatType) {
        this.chatType = chatType;
        return this;
    }
}
