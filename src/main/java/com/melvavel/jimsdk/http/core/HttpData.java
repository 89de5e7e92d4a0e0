/*
 * Holds a server answer that Gson fills from its response fields. Only code 200 counts as success,
 * and HttpEngine checks this before it calls onSucceed.
 */
package com.melvavel.jimsdk.http.core;

/**
 * Server answer: {"code", "message", "data"}.
 */
public class HttpData<T> {

    public static final int CODE_SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
