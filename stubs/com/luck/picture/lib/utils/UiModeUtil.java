package com.luck.picture.lib.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for a PictureSelector helper that the served library lacks: is the night theme on.
 */
public class UiModeUtil {

    public static boolean isDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
