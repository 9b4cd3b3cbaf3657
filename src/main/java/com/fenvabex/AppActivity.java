/*
 * Supplies BaseActivity with a new WJUtilsMI as its bridge and, when BaseActivity sets up payment,
 * has that bridge register it.
 */
package com.fenvabex;

import com.utils.xiaomi.WJUtilsMI;

/**
 * The game's activity, opened by the splash ad. WJUtilsMI.start creates the ads, so initAD has
 * nothing left to do.
 */
public class AppActivity extends BaseActivity<WJUtilsMI> {

    @Override
    protected WJUtilsMI getWJUtilsInstance() {
        return new WJUtilsMI();
    }

    @Override
    protected void initAD(WJUtilsMI wjutils) {
    }

    @Override
    protected void initIap(WJUtilsMI wjutils) {
        wjutils.registerIap();
    }
}
