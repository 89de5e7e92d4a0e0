/*
 * Request for the ids of messages the user has collected, at the collect/list path; the setter
 * returns this so calls can chain.
 */
package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * The ids of the user's collected messages.
 */
public class CollectListApi implements IRequestApi {

    private String userUid;

    @Override
    public String getApi() {
        return "collect/list";
    }

    public CollectListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
