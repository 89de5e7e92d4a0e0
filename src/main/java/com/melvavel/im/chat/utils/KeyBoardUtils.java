package com.melvavel.im.chat.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * The soft keyboard, as seen from the window's visible frame.
 */
public class KeyBoardUtils {

    /** Pixels of the window hidden below its visible frame. */
    public static int getCoveredHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        return Math.max(0, decor.getRootView().getHeight() - frame.bottom);
    }

    /** More than a fifth of the window covered means a keyboard, not just a navigation bar. */
    public static boolean isSoftInputVisible(Activity activity) {
        return getCoveredHeight(activity) > activity.getWindow().getDecorView().getRootView().getHeight() / 5;
    }
}
