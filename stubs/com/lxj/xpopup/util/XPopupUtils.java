/*
 * Converts dp to whole pixels and reads the layout direction.
 */
package com.lxj.xpopup.util;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for XPopup's utilities: the members this app calls.
 */
public class XPopupUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLayoutRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
