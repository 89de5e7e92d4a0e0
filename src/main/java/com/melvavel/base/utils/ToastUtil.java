/*
 * Shows short toasts on the application context. Every overload ends in show(String), which skips
 * null or empty text.
 */
package com.melvavel.base.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from anywhere in the app.
 */
public class ToastUtil {

    public static void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int resId) {
        // getString throws Resources.NotFoundException for an unknown id; a resource that resolves
        // to empty text shows nothing.
        show(Utils.getApp().getString(resId));
    }

    public static void showTip(int resId) {
        show(resId);
    }

    public static void showTips(String text) {
        show(text);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }
}
