package com.melsatix.ad.sdk;

import java.util.Map;

/** Part of the rewarded video ad SDK's stand-in (see KsyunAdSdk). */
public interface IKsyunAdInitResultListener {
    void onSuccess(Map<String, String> map);

    void onFailure(int code, String msg);
}
