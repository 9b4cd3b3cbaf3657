package com.libiitech;

import android.util.Log;

/**
 * Stand-in for the voice recorder, a microphone device: it records nothing, logs what it is asked
 * and reports through the callback: a blow when recording starts, playing started and stopped.
 */
public class LBTalking {

    public interface Callback {
        void onTalkingPlayingStarted();

        void onTalkingPlayingStoped();

        void onTalkingPlayingBlowed();
    }

    private static final LBTalking INSTANCE = new LBTalking();

    private Callback callback;

    public static LBTalking getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void startRecord(float param1, float param2, float param3, boolean param4, float param5) {
        log("startRecord " + param1 + "," + param2 + "," + param3 + "," + param4 + "," + param5);
        callback.onTalkingPlayingBlowed();
    }

    public void startRecordForBlowCheck() {
        log("startRecordForBlowCheck");
        callback.onTalkingPlayingBlowed();
    }

    public void stopRecord() {
        log("stopRecord");
    }

    public void playLastRecord(float volume) {
        log("playLastRecord " + volume);
        callback.onTalkingPlayingStarted();
    }

    public void stopPlaying(boolean notify) {
        log("stopPlaying " + notify);
        if (notify) {
            callback.onTalkingPlayingStoped();
        }
    }

    private static void log(String request) {
        Log.i("LBTalking", request);
    }
}
