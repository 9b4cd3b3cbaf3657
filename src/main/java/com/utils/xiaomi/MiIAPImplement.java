/*
 * Adapts the StoreBilling singleton to GameIAP for one activity: init, pay and release all go
 * through StoreBilling.getInstance(). The activity must also implement WJUtilsInterface, because a
 * paid purchase is cast to it and passed to its iapSuccess.
 */
package com.utils.xiaomi;

import android.app.Activity;

import billing.StoreBilling;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

/**
 * Pays through the store's billing SDK. The game hears the outcome under the purchase action's
 * code: state 1 paid, 0 not; a paid one reaches WJUtilsInterface.iapSuccess first.
 */
public class MiIAPImplement implements GameIAP {

    private final Activity activity;

    public MiIAPImplement(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initSDK() {
        StoreBilling.getInstance().init(activity);
    }

    @Override
    public void unRepeatPurchase(final String iapId) {
        StoreBilling.getInstance().pay(activity, iapId, new StoreBilling.PayListener() {
            @Override
            public void onPayResult(String productId, boolean paid) {
                // The productId from the SDK is not used; both calls report the iapId that the
                // game asked for.
                if (paid) {
                    ((WJUtilsInterface) activity).iapSuccess(iapId);
                }
                // Sent for both outcomes, after iapSuccess when paid, so the game hears each
                // result once.
                WJUtils.call_cpp_back(paid ? 1 : 0, iapId, WJUtils.ACTION_PURCHASE);
            }
        });
    }

    @Override
    public void onDestory() {
        StoreBilling.getInstance().release();
    }
}
