/*
 * Describes the "stickers/collect" request: the user plus the sticker's package id, urls, format
 * and pixel size. Each is set through a setter that returns this. The fields mirror those of
 * StickersBean, so a shown sticker's getters can fill the request.
 */
package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Adds a sticker to the user's collected stickers.
 */
public class StickersCollectAddApi implements IRequestApi {

    private String userUid;
    private String packageId;
    private String url;
    private String thumbUrl;
    private String format;
    /**
     * Width and height stay 0 unless set.
     */
    private int width;
    private int height;

    @Override
    public String getApi() {
        return "stickers/collect";
    }

    public StickersCollectAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public StickersCollectAddApi setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    public StickersCollectAddApi setUrl(String url) {
        this.url = url;
        return this;
    }

    public StickersCollectAddApi setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public StickersCollectAddApi setFormat(String format) {
        this.format = format;
        return this;
    }

    public StickersCollectAddApi setWidth(int width) {
        this.width = width;
        return this;
    }

    public StickersCollectAddApi setHeight(int height) {
        this.height = height;
        return this;
    }
}
