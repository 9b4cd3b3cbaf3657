/*
 * Holds the one live bridge in a static field, so the static calls from native code can reach it;
 * start must run before sendMessage or getRetString. Actions go through a main-looper Handler,
 * where the host activity's onBeforeHandleMessage gets the first say and onHandleMessage the
 * second. String queries follow the same order, but synchronously. Subclasses supply the platform
 * parts through the abstract hooks, and lifecycle calls forward to them.
 */
package wj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The bridge between the game's native code and Android. The native code calls the static
 * sendMessage (an action, run on the UI thread) and getRetString (a string, answered at once), and
 * hears back through call_cpp_back.
 */
public abstract class WJUtils {

    /** The game buys the product named in the param; the outcome comes back under this code. */
    public static final int ACTION_PURCHASE = 1;

    /**
     * Milliseconds the splash view stays on screen: 3 s.
     */
    private static final long SPLASH_TIME = 3000L;

    /**
     * The most recently started bridge; a second start replaces it.
     */
    private static WJUtils instance;

    private WJUtilsInterface wjInterface;
    private RelativeLayout absLayout;

    /**
     * Bound to the main looper, so every action runs on the UI thread whatever thread calls
     * sendMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // When the activity returns true, onHandleMessage never runs; an action that neither
            // side claims is only logged.
            if (!wjInterface.onBeforeHandleMessage(msg) && !onHandleMessage(msg)) {
                WJLog.LOGD("unhandled action " + msg.what);
            }
        }
    };

    public void start(WJUtilsInterface activity) {
        // Set before onActivityCreate, so subclass hooks can already use the static calls.
        instance = this;
        wjInterface = activity;
        // A full-screen RelativeLayout added on top of the content view; overlays such as the
        // splash view go into it.
        absLayout = new RelativeLayout(activity.getActivity());
        activity.getActivity().addContentView(absLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onActivityCreate();
    }

    /** Called by the game's native code: the action and its param go to the UI thread. */
    public static void sendMessage(int what, String param) {
        // obtainMessage ties the message to this handler, so sendToTarget queues it there; the
        // param travels in the Bundle under the key "param".
        Message msg = instance.handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("param", param);
        msg.setData(data);
        msg.sendToTarget();
    }

    /** Called by the game's native code: the answer comes at once. */
    public static String getRetString(int what, String param) {
        String ret = instance.wjInterface.onBeforeHandleRetStringMessage(what, param);
        // Only null falls through to the subclass; an empty string from the activity is a real
        // answer.
        return ret != null ? ret : instance.onHandleRetStringMessage(what, param);
    }

    public static void call_cpp_back(String value) {
        nativeCallback(value);
    }

    public static void call_cpp_back(int state, String act, int wjType) {
        // MiIAPImplement, for example, sends (1, iapId, ACTION_PURCHASE) after a paid purchase,
        // which goes to unityCallback or to the native method.
        if (instance.wjInterface.isUnity()) {
            instance.wjInterface.unityCallback(wjType, act, state);
        } else {
            nativeCallback(state, act, wjType);
        }
    }

    private static native void nativeCallback(String value);

    private static native void nativeCallback(int state, String act, int wjType);

    public static int dip2px(Context context, int dp) {
        // At density 2.0, 57 dp gives (int)(114 + 0.5) = 114.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public Activity getActivity() {
        return wjInterface.getActivity();
    }

    public RelativeLayout getAbsLayout() {
        return absLayout;
    }

    public void onStart() {
        onActivityStart();
    }

    public void onResume() {
        onActivityResume();
    }

    public void onPause() {
        onActivityPause();
    }

    public void onStop() {
        onActivityStop();
    }

    public void onDestroy() {
        // Drops every queued action and pending runnable, including a splash removal still
        // waiting; no lifecycle hook is called here.
        handler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** "1" when the key is consumed: only while the game may not exit. */
    public String onBackKeyPressed() {
        return canExitGame() ? "0" : "1";
    }

    public void playFenvabexSound() {
        // create returns null when the resource cannot be prepared, hence the check.
        MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.fenvabex_logo);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each call makes its own player, released here once playback finishes.
                    mp.release();
                }
            });
            player.start();
        }
    }

    /**
     * Lays the logo over the game, with the health notice when asked and the game code when it is
     * not null, and takes it away after a few seconds.
     */
    public void showSplashView(int type, boolean showHealthTip, String gameCode) {
        // Inflated against absLayout for its layout params but not attached (false), so it is
        // added only once, below.
        final View splash = getActivity().getLayoutInflater()
                .inflate(R.layout.fenvabex_splash_view, absLayout, false);
        if (showHealthTip) {
            splash.findViewById(R.id.fenvabex_health_notice).setVisibility(View.VISIBLE);
        }
        if (gameCode != null) {
            TextView code = splash.findViewById(R.id.fenvabex_game_code);
            code.setText(gameCode);
            code.setVisibility(View.VISIBLE);
        }
        // Added last, so it draws above the earlier children of absLayout.
        absLayout.addView(splash);
        // Runs on the main handler, so onDestroy cancels a removal that is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                absLayout.removeView(splash);
            }
        }, SPLASH_TIME);
    }

    /** WJUtils's own actions: the purchase. */
    protected boolean onHandleMessage(Message msg) {
        // An override that never falls back to this method loses the purchase action.
        if (msg.what == ACTION_PURCHASE) {
            // The param is the product id passed to requestIap.
            requestIap(msg.getData().getString("param"));
            return true;
        }
        return false;
    }

    /** What no subclass answers gets an empty string. */
    protected String onHandleRetStringMessage(int what, String param) {
        return "";
    }

    protected abstract void onActivityCreate();

    protected abstract void onActivityStart();

    protected abstract void onActivityResume();

    protected abstract void onActivityPause();

    protected abstract void onActivityStop();

    protected abstract boolean canExitGame();

    public abstract void registerIap();

    public abstract void unRegisterIap();

    protected abstract void requestIap(String iapId);

    public abstract void registerNotification();

    public abstract void extractObbFile();

    protected abstract String getPlatformMoreGameUrl();

    public abstract String getStoreName();

    public abstract String getPlatformName();
}
