/*
 * Builds the flat key-value map that describes one ad request from the passed context, its display
 * metrics and the Build constants. It holds only static helpers, and the private constructor keeps
 * it from being instantiated.
 */
package com.fenvabex.libraryxunfeiapi;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public final class FieldUtils {

    private FieldUtils() {
    }

    /** The fields of an ad request: the ad unit, the app, the device and its screen. */
    public static Map<String, Object> adFieldMap(Context context, String adUnitId, String appId, boolean supportDeepLink) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Object> fields = new HashMap<>();
        fields.put("adunitid", adUnitId);
        fields.put("appid", appId);
        fields.put("pkgname", context.getPackageName());
        // The deep-link flag goes out as the number 1 or 0, not as a boolean: true becomes 1.
        fields.put("is_support_deeplink", supportDeepLink ? 1 : 0);
        fields.put("os", "Android");
        fields.put("osv", Build.VERSION.RELEASE);
        fields.put("brand", Build.BRAND);
        fields.put("model", Build.MODEL);
        // Width and height are raw pixels, not dp; density is the float scale factor, so 1080 px
        // at density 2.75 is about 393 dp.
        fields.put("sw", metrics.widthPixels);
        fields.put("sh", metrics.heightPixels);
        fields.put("density", metrics.density);
        return fields;
    }
}
