package com.melvavel.jimsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * User-facing text for the server's business codes: the string "business_code_CODE" when the
 * app has one.
 */
public class BusinessCodeManager {

    private static final BusinessCodeManager INSTANCE = new BusinessCodeManager();

    public static BusinessCodeManager getInstance() {
        return INSTANCE;
    }

    /** @return the app's text for the code, else the server's message */
    public String getMessage(int code, String msg) {
        String known = getMessageByCode(code);
        return TextUtils.isEmpty(known) ? msg : known;
    }

    /** @return the app's text for the code, or "" when it has none */
    public String getMessageByCode(int code) {
        Context app = Utils.getApp();
        int id = app.getResources().getIdentifier("business_code_" + code, "string", app.getPackageName());
        return id == 0 ? "" : app.getString(id);
    }
}
