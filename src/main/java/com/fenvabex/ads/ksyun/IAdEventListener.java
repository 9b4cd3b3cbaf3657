package com.fenvabex.ads.ksyun;

/**
 * onStart fires just before the ad is shown.
 */
public interface IAdEventListener {
    /**开始播放回调*/
    void onStart();
    /**播放点击回调*/
    void onClick();
    /**奖励回调*/
    void onRewarded();
    /**播放关闭回调*/
    void onClosed();
}
