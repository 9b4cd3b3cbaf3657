package com.melsatix.ad.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the rewarded video ad SDK: no ad network and no video. init succeeds for an app id
 * and fails without one. loadAd caches an ad for each position that servePosition named and
 * reports it, fails with code 1002 when none is served, or with a code that failNextLoads queued.
 * showAd plays a cached ad at once: shown, completed, rewarded, closed. Listeners hear it at once.
 */
public class KsyunAdSdk {

    private static final KsyunAdSdk INSTANCE = new KsyunAdSdk();

    private final Set<String> positions = new HashSet<>();
    private final Set<String> cachedAds = new HashSet<>();
    private final Deque<Integer> failures = new ArrayDeque<>();
    private IKsyunAdListener adListener;
    private IKsyunRewardVideoAdListener rewardVideoAdListener;

    public static KsyunAdSdk getInstance() {
        return INSTANCE;
    }

    /** Stand-in setting: a position that the ad network serves. */
    public void servePosition(String adPositionId) {
        positions.add(adPositionId);
    }

    /** Stand-in setting: the next loads fail with these codes, one each. */
    public void failNextLoads(Integer... codes) {
        Collections.addAll(failures, codes);
    }

    public void init(Activity activity, String appId, KsyunAdSdkConfig config, IKsyunAdInitResultListener listener) {
        cachedAds.clear();
        if (appId == null || appId.isEmpty()) {
            listener.onFailure(1001, "no app id");
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("appId", appId);
        listener.onSuccess(info);
    }

    public void setAdListener(IKsyunAdListener listener) {
        adListener = listener;
    }

    public void setRewardVideoAdListener(IKsyunRewardVideoAdListener listener) {
        rewardVideoAdListener = listener;
    }

    public void loadAd(IKsyunAdLoadListener listener) {
        Integer failure = failures.poll();
        if (failure != null || positions.isEmpty()) {
            listener.onAdInfoFailed(failure != null ? failure : 1002, "no ad");
            return;
        }
        listener.onAdInfoSuccess();
        for (String position : positions) {
            cachedAds.add(position);
            listener.onAdLoaded(position);
        }
    }

    public boolean hasAd(String adPositionId) {
        return cachedAds.contains(adPositionId);
    }

    public void showAd(Activity activity, String adPositionId) {
        if (!cachedAds.remove(adPositionId)) {
            adListener.onShowFailed(adPositionId, 1003, "no cached ad");
            return;
        }
        Log.i("KsyunAdSdk", "playing " + adPositionId);
        adListener.onShowSuccess(adPositionId);
        adListener.onADComplete(adPositionId);
        rewardVideoAdListener.onAdAwardSuccess(adPositionId);
        adListener.onADClose(adPositionId);
    }
}
