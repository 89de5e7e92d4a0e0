package com.melvavel.jimsdk.http;

/**
 * Outer listener handed to {@link SimpleHttpCallback}; hears every answer after the callback.
 */
public class HttpListener<T> {

    public void onSucceed(T result) {
    }

    public void onFail(Exception e) {
    }
}
