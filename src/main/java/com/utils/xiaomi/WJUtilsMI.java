/*
 * Platform adapter for the WJUtils game bridge. start creates the interstitial, banner and
 * rewarded-video ad objects, and registerIap sets up the purchase SDK. The two handler methods
 * turn numeric action codes from the game into ad calls or string answers. onHandleMessage lets
 * the superclass try each message first, and onHandleRetStringMessage falls back to the superclass
 * whenever it leaves its answer null. The ad fields stay null until start runs, which is why most
 * handlers check them.
 */
package com.utils.xiaomi;

import android.os.Message;
import android.text.TextUtils;

import com.fenvabex.ads.ksyun.IAdEventListener;
import com.fenvabex.ads.ksyun.KsyunRewardedVideo;
import com.fenvabex.libraryxunfeiapi.XunFeiApiBanner;
import com.fenvabex.libraryxunfeiapi.XunFeiApiInterstitial;
import com.fenvabex.sdk.promo.LBPromo;
import com.fenvabex.utils.DeviceUtils;

import wj.utils.WJLog;
import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class WJUtilsMI extends WJUtils implements IAdEventListener {

    private static final long TIME_INTERVAL_INTAD = 30000L;

    private XunFeiApiBanner xunFeiApiBanner;
    private XunFeiApiInterstitial xunFeiApiInterstitial;
    private KsyunRewardedVideo ksyunRewardedVideo;

    /**
     * Starts true; messages 12, 13 and 35 set it, and it is passed on to the banner calls.
     */
    private boolean isHideBanner = true;

    private double mBannerWidth;
    private int mBannerHeight;

    /**
     * Counts rewarded requests from 1 to 4 and is reset to 0 on the fourth.
     */
    private int playIntAdTimes;

    private long lastShowTime;

    /**
     * Null until registerIap runs.
     */
    private GameIAP miGameIAP;

    @Override
    protected void onActivityCreate() {}

    @Override
    protected void onActivityStart() {}

    @Override
    protected void onActivityStop() {}

    @Override
    protected boolean canExitGame() {
        return true;
    }

    @Override
    public void start(WJUtilsInterface activity) {
        // The ad objects are built only after the base start, using its activity and layout.
        super.start(activity);

        xunFeiApiInterstitial = new XunFeiApiInterstitial();
        xunFeiApiInterstitial.createIntAd(getActivity());
        xunFeiApiBanner = new XunFeiApiBanner();
        xunFeiApiBanner.createBanner(getActivity(),getAbsLayout());

        ksyunRewardedVideo = new KsyunRewardedVideo();
        // Passing this as listener routes the video's events to onRewarded, onClosed and onClick.
        ksyunRewardedVideo.createAd(getActivity(),this);
    }

    @Override
    protected void onActivityPause() {}

    @Override
    protected void onActivityResume() {}

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void registerIap() {
        // requestIap and unRegisterIap depend on this having run.
        miGameIAP = new MiIAPImplement(getActivity());
        miGameIAP.initSDK();
    }

    @Override
    public void registerNotification() {}

    @Override
    public void extractObbFile() {}

    /**
     * With isRew false, the promo interstitial is shown. With isRew true, requests 1 to 3 go to
     * the native interstitial, and request 4 resets the counter and shows the rewarded video if it
     * is judged playable.
     */
    private void showInterstitial(boolean isRew) {
        if (isRew) {
            WJLog.LOGE("Show Interstitial As Rewarded Video");
        }
        else{
            WJLog.LOGE("Show Interstitial. Try to");
        }

        // every fourth rewarded request tries the rewarded video first
        if (isRew) {
            playIntAdTimes++;
            if (playIntAdTimes == 4) {
                playIntAdTimes = 0;
                if (ksyunRewardedVideo.judgeAdPlay()) {
                    ksyunRewardedVideo.showAd();
                    return;
                }
                // When the video is not ready, it is asked to check its cache, and this request
                // still falls through to the native interstitial.
                ksyunRewardedVideo.checkAdCached();
            }
        }

        if (!isRew) {
            LBPromo.getInstance().showInterstitial();
        }
        else {
            showNativeInterstitialAd(isRew);
        }
    }

    private boolean showNativeInterstitialAd(boolean isRew) {
        // False when the interstitial has not been created yet or its show call declines; the
        // caller ignores the result.
        return xunFeiApiInterstitial != null && xunFeiApiInterstitial.showNativeInt(isRew);
    }

    private void showFloatAd() {

    }

    @Override
    public void unRegisterIap() {
        // The null check lets destroy run safely even when registerIap never ran.
        if (miGameIAP != null)
        {
            miGameIAP.onDestory();
        }
    }

    @Override
    protected void requestIap(String iapId)
    {
        // miGameIAP must already exist; if registerIap has not run, this throws
        // NullPointerException.
        miGameIAP.unRepeatPurchase(iapId);
    }

    private void callbackCocos2d()
    {
        call_cpp_back(0, "", 54);
        call_cpp_back(1, "", 53);
        call_cpp_back(0, "", 55);
    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return "";
    }

    @Override
    public String getStoreName() {
        return "XIAOMI";
    }

    @Override
    public String getPlatformName() {
        return "GooglePlay";
    }

    private void onActivityDestory() {
        unRegisterIap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base destroy runs first, then the purchase object is released.
        onActivityDestory();
    }

    @Override
    protected String onHandleRetStringMessage(int actiontype, String param) {

        // Null means "not answered here" and triggers the superclass fallback at the end.
        String retString = null;

        switch (actiontype) {
            case 79:
                retString = "0";
                break;

            case 36:

                if (xunFeiApiBanner != null) {
                    // Codes 36 and 57 give the same answer: "Y" or "N" for the banner's
                    // visibility, or null when there is no banner, so the superclass answers
                    // instead.
                    if (xunFeiApiBanner.bannerIsShown())
                    {
                        retString = "Y";
                    }
                    else {
                        retString = "N";
                    }
                }

                break;

            case 57:
                if (xunFeiApiBanner != null) {
                    if (xunFeiApiBanner.bannerIsShown())
                    {
                        retString = "Y";
                    }
                    else {
                        retString = "N";
                    }
                }

                break;

            case 105:
                retString = DeviceUtils.getDeviceIdV2();
                break;

            case 102:
                if (xunFeiApiBanner != null) {
                    mBannerWidth = 0;
                    // Because the field is a double, the width part is always written as 0.0,
                    // giving an answer of the form {0.0,height}.
                    retString = "{" + mBannerWidth + "," + xunFeiApiBanner.getAdBannerHeight() + "}";
                }

                break;

            case 52:
                // Codes 52 and 118 answer "1" as soon as the interstitial object exists, whether
                // or not an ad is loaded.
                if (xunFeiApiInterstitial != null)
                {
                    retString = "1";
                }
                else {
                    retString = "0";
                }

                break;

            case 118:
                if (xunFeiApiInterstitial != null)
                {
                    retString = "1";
                }
                else {
                    retString = "0";
                }

                break;

            default:
                break;
        }

        return retString != null ? retString : super
                .onHandleRetStringMessage(actiontype, param);
    }

    @Override
    protected boolean onHandleMessage(Message msg) {

        // The superclass gets first chance, so codes it handles never reach this switch.
        if (super.onHandleMessage(msg)) {
            return true;
        }

        int action = msg.what;
        // Bundle.getString returns null when "param" is absent, so every case must allow a null
        // param.
        String param = msg.getData().getString("param");

        switch (action) {
            case 12:
                // Code 12 marks the banner visible and shows it with param; code 13 marks it
                // hidden and hides it.
                isHideBanner = false;
                if (xunFeiApiBanner != null) {
                    xunFeiApiBanner.showBanAd(param, isHideBanner);
                }
                break;

            case 13:
                isHideBanner = true;
                if (xunFeiApiBanner != null) {
                    xunFeiApiBanner.hideBanner(isHideBanner);
                }
                break;

            // accepted as handled, nothing to do on this platform
            case 19:
            case 20:
            case 21:
            case 25:
                break;

            case 31:

                // A null or empty param shows the promo interstitial, "1" and "2" are skipped with
                // a log, and any other value shows it too.
                if(!TextUtils.isEmpty(param))
                {
                    if ("1".equals(param) || "2".equals(param))
                    {
                        WJLog.LOGD("skip chartboost home screen ad location");
                    }
                    else
                    {
                        showInterstitial(false);
                    }
                }
                else
                {
                    showInterstitial(false);
                }

                break;

            case 35:
                // Code 35 destroys the banner and marks it hidden.
                isHideBanner = true;
                if (xunFeiApiBanner != null) {
                    xunFeiApiBanner.destroyBanAd();
                }
                break;

            case 51:
                showInterstitial(true);
                break;

            default:
                // Unknown codes return false; known codes return true even when their ad object is
                // null.
                return false;
        }

        return true;
    }

    /**
     * The rewarded-video events are received but no action is taken.
     */
    @Override
    public void onRewarded() {}

    @Override
    public void onClosed() {}

    @Override
    public void onClick() {}
}
