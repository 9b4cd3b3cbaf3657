/*
 * Reads strings from the application's own manifest meta-data through the context that
 * UtilsManager holds; the class has static members only.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /** The value of the application's meta-data under key. */
    public static String getMetaDataString(String key) {
        Context context = UtilsManager.getAppContext();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is of the app's own package, so the checked exception is wrapped as
            // IllegalStateException and callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
