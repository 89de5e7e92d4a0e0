/*
 * Describes the "stickers/package" request for one package id and user. StickersPackageActivity
 * fills it by chaining the two setters.
 */
package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * The stickers of one package.
 */
public class StickersPackageApi implements IRequestApi {

    private String userUid;
    private String packageId;

    @Override
    public String getApi() {
        return "stickers/package";
    }

    public StickersPackageApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public StickersPackageApi setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }
}
