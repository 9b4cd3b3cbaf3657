/*
 * Static holder for the application context; getAppContext returns null until init has run.
 */
package com.fenvabex.utils;

import android.content.Context;

/**
 * Keeps the application context for the utilities; the application sets it at its start.
 */
public final class UtilsManager {

    private static Context appContext;

    private UtilsManager() {
    }

    public static void init(Context context) {
        // Keeps the application context rather than the passed one, so no activity is held beyond
        // its life.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
