/*
 * Application class that adds nothing to its base class's startup.
 */
package com.utils.xiaomi;

import wj.utils.BaseApplication;

public class MyMIApplication extends BaseApplication {

    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
