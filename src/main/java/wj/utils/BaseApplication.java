/*
 * Calls super first, then stores the context, so SPUtils, DeviceUtils and AppInfoUtils work from
 * then on.
 */
package wj.utils;

import android.app.Application;

import com.fenvabex.utils.UtilsManager;

/**
 * Hands the application context to the utilities before any activity starts.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsManager.init(this);
    }
}
