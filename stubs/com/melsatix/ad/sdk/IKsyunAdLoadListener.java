package com.melsatix.ad.sdk;

/** Part of the rewarded video ad SDK's stand-in (see KsyunAdSdk). */
public interface IKsyunAdLoadListener {
    void onAdInfoSuccess();

    void onAdInfoFailed(int code, String message);

    void onAdLoaded(String adPositionId);
}
