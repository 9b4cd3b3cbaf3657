package com.melsatix.ad.sdk;

/** Part of the rewarded video ad SDK's stand-in (see KsyunAdSdk): the settings it is given. */
public class KsyunAdSdkConfig {

    private int sdkEnvironment;
    private int closeBtnComingTimeOfRewardVideo;

    public void setSdkEnvironment(int sdkEnvironment) {
        this.sdkEnvironment = sdkEnvironment;
    }

    public void setCloseBtnComingTimeOfRewardVideo(int seconds) {
        this.closeBtnComingTimeOfRewardVideo = seconds;
    }
}
