/*
 * Converts dp to pixels using the system density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.melvavel.base.utils;

import android.content.res.Resources;

public class DimenUtils {

    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
