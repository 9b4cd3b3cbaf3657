/*
 * Converts dp to pixels with the app's density, rounding to nearest: 7 dp at density 1.5 is
 * (int)(10.5 + 0.5) = 11.
 */
package com.fenvabex.utils;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dip2px(int dp) {
        return (int) (dp * UtilsManager.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
