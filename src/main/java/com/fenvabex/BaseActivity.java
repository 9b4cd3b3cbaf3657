/*
 * Base Cocos2dx activity that builds a subclass-supplied WJUtils helper in onCreate and then runs
 * ad setup, purchase setup and the splash, in that order. Lifecycle callbacks and activity results
 * are forwarded to the helper and to MobclickAgent analytics. The WJUtilsInterface hooks mostly
 * return "not handled" defaults. Message codes 45–48 are intercepted before the helper sees them
 * and drive LBTalking recording and playback, whose events are reported back to native code
 * through WJUtils.call_cpp_back.
 */
package com.fenvabex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import com.fenvabex.libbyvampire.R;
import com.libiitech.LBTalking;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

/**
 * 子类需做以下步骤：<br>
 * 1. 实现 getWJUtilsInstance(), 创建对应的 WJUtils 实例<br>
 * 2. 实现 initAD 和 initIap, 初始化广告与支付<br>
 */
public abstract class BaseActivity<T extends WJUtils> extends Cocos2dxActivity implements WJUtilsInterface {

    /**
     * Assigned in onCreate. Most callers dereference it without a null check, so
     * getWJUtilsInstance must return a non-null instance.
     */
    private T wjutils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must be created and started first, because initAD, initIap and startSplash
        // all use it.
        wjutils = getWJUtilsInstance();
        wjutils.start(this);
        initAD(wjutils);
        initIap(wjutils);
        startSplash(wjutils);
    }

    protected abstract T getWJUtilsInstance();
    protected abstract void initAD(T wjutils);
    protected abstract void initIap(T wjutils);

    protected void startSplash(T wjUtils){
        // The game code reaches the splash only when its switch resource is true. For example,
        // with the switch false, null is passed whatever the code string holds.
        boolean showHealthTip = getResources().getBoolean(R.bool.fenvabex_health_notice_switch);
        String gamesCode = getResources().getString(R.string.fenvabex_game_code);
        boolean setGameCode = getResources().getBoolean(R.bool.fenvabex_game_code_switch);
        wjutils.playFenvabexSound();
        wjutils.showSplashView(0, showHealthTip, setGameCode ? gamesCode : null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wjutils.onStart();

        /*友盟统计*/
        MobclickAgent.setSessionContinueMillis(30 * 1000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wjutils.onResume();

        /*友盟统计*/
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The helper pauses before the activity itself; analytics pause afterwards.
        wjutils.onPause();
        super.onPause();

        /*友盟统计*/
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        wjutils.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        wjutils.unRegisterIap();
        wjutils.onDestroy();
        super.onDestroy();

        // Kills this app's own process after teardown, so nothing in it outlives the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes only to the helper; super is not called.
        wjutils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper returns "1" when it has consumed the back key. Any other value, or a helper
        // not yet created, falls through to default back handling.
        if(wjutils == null || !"1".equals(wjutils.onBackKeyPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RelativeLayout getLayout() {
        return wjutils.getAbsLayout();
    }

    @Override
    public void moregameDialogOpened() {
    }

    @Override
    public void moregameAppClicked(String pkgName) {
    }

    /**
     * The AR and more-game hooks are no-ops that report false or null, so the helper keeps its own
     * handling unless a subclass overrides them.
     */
    @Override
    public boolean onShowARCameraDialog(Uri url, String prompt) {
        return false;
    }

    @Override
    public boolean onBeforeShowARDialogPrompt(String prompt) {
        return false;
    }

    @Override
    public boolean onARCameraComplete(String url) {
        return false;
    }

    @Override
    public boolean onBeforeHandleMessage(Message msg) {
        // Returning true tells the helper this message was already handled by the talking code.
        return handleMessageForTalking(msg);
    }

    @Override
    public String onBeforeHandleRetStringMessage(int what, String param) {
        return null;
    }

    @Override
    public void iapSuccess(String productInfo) {
    }

    @Override
    public boolean isUnity() {
        return false;
    }

    @Override
    public void unityCallback(int wjType, String act, int state) { /*Unity模式下使用*/ }



    /******************************************留声机消息处理**************************************************************/

    private boolean handleMessageForTalking(Message msg) {
        boolean b = false;
        // The argument travels in the message bundle under "param" and is null when absent.
        String param = msg.getData().getString("param");
        // Codes 45 and 46 start and stop recording, and 47 and 48 start and stop playback. Any
        // other code returns false and is left to the helper.
        switch (msg.what) {
            case 45: talkingStartRecord(param); b = true; break; // 开始录音
            case 46: LBTalking.getInstance().stopRecord(); b = true; break; // 停止录音
            case 47: talkingStartPlayLast(param); b = true; break; // 播放上一段录音
            // "0" maps to false; any other value maps to true.
            case 48: LBTalking.getInstance().stopPlaying(!param.equals("0")); b = true; break; // 停止播放
        }
        return b;
    }


    void talkingStartRecord(String params){
        // The callback is replaced on each record start. It forwards playback start, stop and
        // detected sound to native code as "started", "stoped" and "haveSound".
        LBTalking.getInstance().setCallback(new LBTalking.Callback() {
            @Override public void onTalkingPlayingStarted() { WJUtils.call_cpp_back("started"); }
            @Override public void onTalkingPlayingStoped() { WJUtils.call_cpp_back("stoped"); }
            @Override public void onTalkingPlayingBlowed() { WJUtils.call_cpp_back("haveSound"); }
        });

        // Package names containing this string use blow-check recording and ignore params.
        if(getPackageName().contains("com.fenvabex.candycarnival")){
            LBTalking.getInstance().startRecordForBlowCheck();
        }else{
            // Expects five comma-separated fields: three floats, a flag where "1" means true, and
            // another float. For example, "1.0,0.5,2,1,3" gives startRecord(1.0f, 0.5f, 2.0f,
            // true, 3.0f).
            String[] temp = params.split(",");
            if(temp != null && temp.length > 0){
                float parm1 = Float.parseFloat(temp[0]);
                float parm2 = Float.parseFloat(temp[1]);
                float parm3 = Float.parseFloat(temp[2]);
                boolean parm4 = temp[3].equals("1");
                float parm5 = Float.parseFloat(temp[4]);
                LBTalking.getInstance().startRecord(parm1, parm2, parm3, parm4, parm5);
            }
        }
    }

    void talkingStartPlayLast(String params){
        // The whole param is the playback volume, e.g. "0.8" gives 0.8f.
        float volume = Float.parseFloat(params);
        LBTalking.getInstance().playLastRecord(volume);
    }
}
