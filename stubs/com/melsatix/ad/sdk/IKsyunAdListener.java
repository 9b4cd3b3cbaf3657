package com.melsatix.ad.sdk;

/** Part of the rewarded video ad SDK's stand-in (see KsyunAdSdk). */
public interface IKsyunAdListener {
    void onShowSuccess(String adPositionId);

    void onShowFailed(String adPositionId, int code, String message);

    void onADComplete(String adPositionId);

    void onADClick(String adPositionId);

    void onADClose(String adPositionId);
}
