/*
 * Drives one rewarded-video placement through the KsyunAdSdk singleton and relays its events to an
 * IAdEventListener. createAd must run first: it reads the app and placement ids from manifest
 * meta-data, initializes the SDK, and only on successful init registers this object as both SDK
 * listeners and requests the first load. loadAd keeps at most one request in flight through the
 * isLoading flag and retries failures a limited number of times. showAd plays only a cached ad and
 * otherwise triggers a load. SDK click, close and reward callbacks become the matching listener
 * calls.
 */
package com.fenvabex.ads.ksyun;

import android.app.Activity;
import android.util.Log;

import com.melsatix.ad.sdk.IKsyunAdInitResultListener;
import com.melsatix.ad.sdk.IKsyunAdListener;
import com.melsatix.ad.sdk.IKsyunAdLoadListener;
import com.melsatix.ad.sdk.IKsyunRewardVideoAdListener;
import com.melsatix.ad.sdk.KsyunAdSdk;
import com.melsatix.ad.sdk.KsyunAdSdkConfig;
import com.fenvabex.utils.AppInfoUtils;

import java.util.Map;

public class KsyunRewardedVideo implements IKsyunAdListener, IKsyunRewardVideoAdListener {

    private static final String TAG = KsyunRewardedVideo.class.getSimpleName();

    private Activity mHostActivity;
    /**
     * Counts load failures over the object's life and is never reset, so the retry pattern
     * continues across separate loadAd calls.
     */
    private int retryNumber = 0;
    private String mRewardedId;
    private IAdEventListener mAdEventListener;
    /**
     * Set when a request starts and cleared only by onAdInfoSuccess or onAdInfoFailed. onAdLoaded
     * leaves it unchanged.
     */
    private boolean isLoading = false;

    public void createAd(Activity hostActivity, IAdEventListener adEventListener) {
        mHostActivity = hostActivity;
        mAdEventListener = adEventListener;
        mRewardedId = AppInfoUtils.getMetaDataString("KSYUN_REWARDED_VIDEO_ID");
        String appId = AppInfoUtils.getMetaDataString("KSYUN_APP_ID");

        KsyunAdSdkConfig config = new KsyunAdSdkConfig();
        config.setSdkEnvironment(2);
        config.setCloseBtnComingTimeOfRewardVideo(5);
        //adSDK初始化
        KsyunAdSdk.getInstance().init(hostActivity, appId, config,
                new IKsyunAdInitResultListener() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        Log.i(TAG, "init onSuccess: ");
                        // Listeners are attached only after init succeeds. On failure nothing is
                        // registered, no load happens and init is not retried.
                        KsyunAdSdk.getInstance().setAdListener(KsyunRewardedVideo.this);
                        KsyunAdSdk.getInstance().setRewardVideoAdListener(KsyunRewardedVideo.this);
                        loadAd();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.i(TAG, "init onFailure: " + code + "|" + msg);
                    }
                });
    }

    public void loadAd(){
        if(!isLoading) {
            isLoading = true;
            // 加载广告信息
            KsyunAdSdk.getInstance().loadAd(new IKsyunAdLoadListener() {
                @Override
                public void onAdInfoSuccess() {
                    isLoading = false;
                }

                @Override
                public void onAdInfoFailed(int code, String message) {
                    isLoading = false;
                    Log.i(TAG, "onAdInfoFailed: " + code + "|" + message);
                    // Code 1002 never retries. Otherwise failures 1 and 2 retry (1%3 and 2%3 are
                    // nonzero) and failure 3 stops (3%3 = 0). Failure 4, from a later loadAd,
                    // retries again.
                    if(code != 1002 && ++retryNumber % 3 > 0){  //返回1002时不再重试，避免循环loadAd
                        loadAd();
                    }
                }

                @Override
                public void onAdLoaded(String adPositionId) {
                    Log.i(TAG, "onAdLoaded: ");
                }
            });
        }
    }

    public void checkAdCached(){
        // Loads only when the placement has nothing cached. The isLoading guard makes repeated
        // calls harmless while a request is pending.
        if(!KsyunAdSdk.getInstance().hasAd(mRewardedId)){
            loadAd();
        }
    }

    public boolean judgeAdPlay(){
        // Only queries the cache and never starts a load.
        return KsyunAdSdk.getInstance().hasAd(mRewardedId);
    }

    public void showAd(){
        if(mHostActivity != null){
            if(KsyunAdSdk.getInstance().hasAd(mRewardedId)){
                if(mAdEventListener != null){
                    // onStart is sent before the SDK is asked to show. It therefore fires even if
                    // the SDK later reports onShowFailed, which only logs.
                    mAdEventListener.onStart();
                }
                KsyunAdSdk.getInstance().showAd(mHostActivity, mRewardedId);
            }else {
                // With no cached ad nothing is shown and the listener gets no callback; a load is
                // started for a later attempt.
                loadAd();
            }
        }
    }

    @Override
    public void onShowSuccess(String adPositionId) { }

    @Override
    public void onShowFailed(String adPositionId, int code, String message) {
        Log.i(TAG, "onShowFailed: " + adPositionId + "|" + code + "|" + message);
    }

    @Override
    public void onADComplete(String adPositionId) {
        Log.i(TAG, "onADComplete: " + adPositionId);
    }

    @Override
    public void onADClick(String adPositionId) {
        if(mAdEventListener != null){
            mAdEventListener.onClick();
        }
    }

    @Override
    public void onADClose(String adPositionId) {
        if(mAdEventListener != null){
            mAdEventListener.onClosed();
        }
    }

    @Override
    public void onAdAwardSuccess(String adPositionId) {
        if(mAdEventListener != null){
            // This is the only path that reports a reward; onClosed by itself does not imply one
            // was earned.
            mAdEventListener.onRewarded();
        }
    }

    @Override
    public void onAdAwardFailed(String adPositionId, int code, String message) {
        // A failed reward is only logged, and the listener is not notified.
        Log.i(TAG, "onAdAwardFailed: " + adPositionId + "i" + message);
    }

}
