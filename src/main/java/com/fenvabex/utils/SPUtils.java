/*
 * Single access point to the private preferences file fenvabex_utils; each call fetches the file
 * through UtilsManager's context, so UtilsManager.init must run before any use.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public final class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return UtilsManager.getAppContext().getSharedPreferences("fenvabex_utils", Context.MODE_PRIVATE);
    }

    public void put(String key, int value) {
        // apply writes to disk in the background, while a read right afterwards already sees the
        // new value in memory.
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // null means the key was never stored, which DeviceUtils relies on.
        return sp().getString(key, null);
    }
}
