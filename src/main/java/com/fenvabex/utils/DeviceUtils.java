/*
 * Keeps one random UUID per install as the device id, stored in SPUtils under device_id_v2.
 */
package com.fenvabex.utils;

import java.util.UUID;

public final class DeviceUtils {

    private static final String DEVICE_ID_V2 = "device_id_v2";

    private DeviceUtils() {
    }

    /** This device's id: made once, then kept in the preferences. */
    public static synchronized String getDeviceIdV2() {
        String id = SPUtils.getInstance().getString(DEVICE_ID_V2);
        if (id == null) {
            // Made only when the stored value is absent, so clearing the app's data yields a new
            // id.
            id = UUID.randomUUID().toString();
            SPUtils.getInstance().put(DEVICE_ID_V2, id);
        }
        return id;
    }
}
