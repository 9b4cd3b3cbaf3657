package com.fenvabex;

import static com.fenvabex.AppTestSupport.logs;
import static com.fenvabex.AppTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.melsatix.ad.sdk.KsyunAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import billing.StoreBilling;
import wj.utils.ShadowWJUtils;
import wj.utils.WJUtils;

/** The rewarded video and its load rules, the promo interstitial, and payment. */
@RunWith(RobolectricTestRunner.class)
public class RewardedPromoPayTest {

    /**
     * The only position served in these tests; a cached ad here is what action 51 may play.
     */
    private static final String VIDEO = "ksyunvideo7a";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    private static long count(String text, String part) {
        // Splits on the newlines that logs joins with and counts lines, so repeated identical
        // messages each count once.
        return Arrays.stream(text.split("\n")).filter(line -> line.contains(part)).count();
    }

    @Test
    public void everyFourthRewardedRequestPlaysCachedVideoElseNativeInterstitial() {
        KsyunAdSdk.getInstance().servePosition(VIDEO);
        AppTestSupport.startApp();
        assertTrue(KsyunAdSdk.getInstance().hasAd(VIDEO));
        // Three requests with an ad already cached still play nothing.
        for (int i = 0; i < 3; i++) {
            send(51, "");
        }
        assertFalse(logs("KsyunAdSdk").contains("playing"));
        send(51, "");
        assertEquals("playing " + VIDEO, logs("KsyunAdSdk"));
        assertFalse(KsyunAdSdk.getInstance().hasAd(VIDEO));

        for (int i = 0; i < 4; i++) {
            send(51, "");
        }
        assertEquals(1, count(logs("KsyunAdSdk"), "playing"));
        assertTrue(KsyunAdSdk.getInstance().hasAd(VIDEO));
        assertEquals(8, count(logs("WJLog"), "Show Interstitial As Rewarded Video"));
    }

    @Test
    public void failedLoadsRetryTwiceThenStopAnd1002StopsAtOnce() {
        KsyunAdSdk.getInstance().servePosition(VIDEO);
        KsyunAdSdk.getInstance().failNextLoads(5, 5, 5, 5);
        AppTestSupport.startApp();
        // Three lines mean the first load plus two retries; a fourth load would also fail, and a
        // fifth would succeed and make hasAd true.
        assertEquals(3, count(logs("KsyunRewardedVideo"), "onAdInfoFailed: 5"));
        assertFalse(KsyunAdSdk.getInstance().hasAd(VIDEO));

        // The leftover 5 is still queued ahead of 1002, because init clears only the cache, so
        // this start fails with 5, retries and fails with 1002; one 1002 line with hasAd false
        // shows no load followed, since another would succeed with the position still served.
        KsyunAdSdk.getInstance().failNextLoads(1002);
        AppTestSupport.startApp();
        assertEquals(1, count(logs("KsyunRewardedVideo"), "onAdInfoFailed: 1002"));
        assertFalse(KsyunAdSdk.getInstance().hasAd(VIDEO));
    }

    @Test
    public void promoInterstitialSkipsParamsOneAndTwo() {
        AppTestSupport.startApp();
        // Params "1" and "2" show nothing, while an empty param and "3" each reach
        // LBPromo.showInterstitial once.
        send(31, "1");
        send(31, "2");
        assertEquals("", logs("LBPromo"));
        send(31, "");
        send(31, "3");
        assertEquals("showInterstitial\nshowInterstitial", logs("LBPromo"));
    }

    @Test
    public void purchaseIsUnpaidUntilTestSetsBillingToPay() {
        AppTestSupport.startApp();
        send(WJUtils.ACTION_PURCHASE, "gem_pack");
        // The finally block resets the shared singleton, so a failing send cannot leave later
        // tests with paid purchases.
        StoreBilling.getInstance().setPaid(true);
        try {
            send(WJUtils.ACTION_PURCHASE, "gem_pack");
        } finally {
            StoreBilling.getInstance().setPaid(false);
        }
        // ShadowWJUtils records nativeCallback(state, act, wjType) as wjType:act:state, so the
        // unpaid then paid purchases end in :0 and :1.
        assertEquals(Arrays.asList(WJUtils.ACTION_PURCHASE + ":gem_pack:0", WJUtils.ACTION_PURCHASE + ":gem_pack:1"),
                ShadowWJUtils.RECEIVED);
    }
}
