package com.melvavel.base.http;

import com.melvavel.base.utils.ToastUtil;

/**
 * Tells the user about a failed request.
 */
public class HttpExceptionHandler {

    public static void handle(Exception e) {
        ToastUtil.show(e.getMessage());
    }
}
