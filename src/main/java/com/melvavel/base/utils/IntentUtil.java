package com.melvavel.base.utils;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

public class IntentUtil {

    /** An intent for a screen of this app named by class, so modules need not import each other. */
    public static Intent createIntent(String className) {
        return new Intent().setClassName(Utils.getApp().getPackageName(), className);
    }
}
