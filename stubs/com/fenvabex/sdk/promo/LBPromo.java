package com.fenvabex.sdk.promo;

import android.util.Log;

/**
 * Stand-in for the cross-promotion ad SDK: it shows nothing and logs each interstitial asked for.
 */
public class LBPromo {

    private static final LBPromo INSTANCE = new LBPromo();

    public static LBPromo getInstance() {
        return INSTANCE;
    }

    public void showInterstitial() {
        Log.i("LBPromo", "showInterstitial");
    }
}
