package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * The invite counts summed over the user's teams.
 */
public class TeamHomeInfoApi implements IRequestApi {

    private String userUid;

    @Override
    public String getApi() {
        return "team/home";
    }

    public TeamHomeInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
