/*
 * Builds the map that describes a user-active event: the passed udid plus the package name and the
 * Build brand, model and OS release. It holds only static helpers.
 */
package com.fenvabex.statistics;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class FieldUtils {

    private FieldUtils() {
    }

    /** The fields of a user-active report: the user, the app and the device. */
    public static Map<String, Object> creatUserActiveFieldMap(Activity activity, String udid) {
        Map<String, Object> fields = new HashMap<>();
        // The udid is stored as given; HashMap accepts a null value too.
        fields.put("udid", udid);
        fields.put("package", activity.getPackageName());
        fields.put("brand", Build.BRAND);
        fields.put("model", Build.MODEL);
        fields.put("os_version", Build.VERSION.RELEASE);
        return fields;
    }
}
