package com.melsatix.ad.sdk;

/** Part of the rewarded video ad SDK's stand-in (see KsyunAdSdk). */
public interface IKsyunRewardVideoAdListener {
    void onAdAwardSuccess(String adPositionId);

    void onAdAwardFailed(String adPositionId, int code, String message);
}
