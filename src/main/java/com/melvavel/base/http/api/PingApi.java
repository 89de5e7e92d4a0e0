package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Asks the server for any answer.
 */
public class PingApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ping";
    }
}
