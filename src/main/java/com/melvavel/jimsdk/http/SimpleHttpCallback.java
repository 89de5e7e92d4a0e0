package com.melvavel.jimsdk.http;

import com.melvavel.base.utils.ToastUtil;

/**
 * Answer of one request, on the main thread. T is read from the subclass's type argument to
 * parse the response.
 */
public class SimpleHttpCallback<T> {

    private final HttpListener<T> listener;

    public SimpleHttpCallback(HttpListener<T> listener) {
        this.listener = listener;
    }

    public void onSucceed(T result) {
        if (listener != null) {
            listener.onSucceed(result);
        }
    }

    /**
     * Shows the failure to the user.
     */
    public void onFail(Exception e) {
        ToastUtil.show(e.getMessage());
        if (listener != null) {
            listener.onFail(e);
        }
    }
}
