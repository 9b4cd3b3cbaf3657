/*
 * Payment contract that MiIAPImplement fulfils with the store's billing SDK.
 */
package com.utils.xiaomi;

/**
 * The store's payment, as WJUtilsMI uses it.
 */
public interface GameIAP {

    void initSDK();

    /** Buys a product that is bought once; the game hears the outcome. */
    void unRepeatPurchase(String iapId);

    void onDestory();
}
