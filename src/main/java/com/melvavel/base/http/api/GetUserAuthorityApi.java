package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Whether the user holds an authority, such as "UPFILE"; answers true or false.
 */
public class GetUserAuthorityApi implements IRequestApi {

    private String userUid;
    private String authorityCode;

    @Override
    public String getApi() {
        return "user/authority";
    }

    public GetUserAuthorityApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GetUserAuthorityApi setAuthorityCode(String authorityCode) {
        this.authorityCode = authorityCode;
        return this;
    }
}
