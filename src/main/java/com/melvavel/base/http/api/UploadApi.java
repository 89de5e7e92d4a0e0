package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Uploads a file's bytes (base64); answers the URL the file is served at.
 */
public class UploadApi implements IRequestApi {

    private String name;
    private String data;

    @Override
    public String getApi() {
        return "file/upload";
    }

    public UploadApi setName(String name) {
        this.name = name;
        return this;
    }

    public UploadApi setData(String data) {
        this.data = data;
        return this;
    }
}
