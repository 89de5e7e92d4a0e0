/*
 * Describes the "stickers/search" request, carrying the user uid and the keyword through two
 * chained setters that return this.
 */
package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Stickers whose name holds the keyword.
 */
public class StickersSearchApi implements IRequestApi {

    private String userUid;
    private String keyword;

    @Override
    public String getApi() {
        return "stickers/search";
    }

    public StickersSearchApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public StickersSearchApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
