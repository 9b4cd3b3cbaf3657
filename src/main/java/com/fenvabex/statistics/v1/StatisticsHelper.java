/*
 * Sends two kinds of statistics reports as fire-and-forget HTTP POSTs through the shared HttpUtils
 * instance, and only logs or stores what comes back. The user-activity report posts a body built
 * from the activity and device id. On success it saves the returned ad interval time in shared
 * preferences under "gdt_ad_interval_time". The ad-event report builds its path from its arguments
 * and sends the ad id as a URL parameter. In both, a response act of 0 counts as success, and
 * nothing is returned to the caller.
 */
package com.fenvabex.statistics.v1;

import android.app.Activity;
import android.util.Log;

import com.fenvabex.network.callback.BeanCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FieldUtils;
import com.fenvabex.statistics.v1.reponse.AdRootResponse;
import com.fenvabex.statistics.v1.reponse.UserRootResponse;
import com.fenvabex.utils.SPUtils;
import com.fenvabex.utils.UtilsManager;


public final class StatisticsHelper {

    /**
     * Throwing here means even a reflective attempt cannot create an instance; all members are
     * static.
     */
    private StatisticsHelper() {
        throw new IllegalArgumentException("don't instantiate this class.");
    }

    public static void userActiveStatistics(String url, Activity activity, String udid) {
        HttpRequest httpRequest = new HttpRequest.ClientBuilder()
                .addBodyParams(FieldUtils.creatUserActiveFieldMap(activity, udid))
                .build();

        HttpUtils.getInstance().post(UtilsManager.getAppContext(), url, httpRequest, new BeanCallback<UserRootResponse>() {
            @Override
            public void onSuccess(UserRootResponse content) {
                // A null response is dropped without any log.
                if (content != null) {
                    int act = content.getAct();
                    if (act == 0) {
                        Log.i(" app_statistics...", "user active log success. ");
                        // The preference is written only when the message block is present, so a
                        // reply without it keeps the earlier stored interval.
                        if (content.getMessage() != null) {
                            SPUtils.getInstance().put("gdt_ad_interval_time",
                                    content.getMessage().getAdIntervalTime());
                        }
                    } else {
                        Log.e(" app_statistics...", "user active log failed. " + act);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // String.valueOf turns a null message into "null", so this test never throws. Only
                // failures whose message starts with "HTTP" are logged; all others pass silently.
                if(String.valueOf(throwable.getMessage()).startsWith("HTTP")) {
                    Log.e(" app_statistics...", "user active log failed. " + throwable.getMessage());
                }
            }
        });
    }

    public static void adEventStatistics(String adTypeFlag, String code, String sessionId, String adId) {
        // Each argument becomes one path segment. For example, "banner", "show" and "s1" give a
        // path ending in /banner/feedback/show/s1.
        String url = "http://stats.example/service/" + adTypeFlag
                + "/feedback/" + code
                + "/" + sessionId;
        HttpRequest httpRequest = new HttpRequest.ClientBuilder()
                .addUrlParams("adid", adId)
                .build();

        HttpUtils.getInstance().post(UtilsManager.getAppContext(), url, httpRequest, new BeanCallback<AdRootResponse>() {
            @Override
            public void onSuccess(AdRootResponse content) {
                if(content != null) {
                    int act = content.getAct();
                    if(act == 0) {
                        Log.i(" app_statistics...", "ad event success. ");
                    } else {
                        Log.e(" app_statistics...", "ad event failed. " + content.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (String.valueOf(throwable.getMessage()).startsWith("HTTP")) {
                    Log.e(" app_statistics...", "ad event failed. " + throwable.getMessage());
                }
            }
        });
    }

}
