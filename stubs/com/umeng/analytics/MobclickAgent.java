package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: it sends nothing and logs each session call.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void setSessionContinueMillis(long millis) {
        Log.i(TAG, "session continues " + millis + " ms");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session resumed: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session paused: " + context.getClass().getSimpleName());
    }
}
