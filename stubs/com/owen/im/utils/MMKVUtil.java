package com.owen.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/** Stand-in for the IM SDK's MMKV store, on SharedPreferences (MMKV's native library does not load on the JVM). */
public class MMKVUtil {
    public static SharedPreferences getMMKV() {
        return Utils.getApp().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }
}
