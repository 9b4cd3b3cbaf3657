/*
 * Callbacks that the bridge makes into its host activity: access to the activity and layout, the
 * first say on every game action and query, payment success, and the Unity route for
 * call_cpp_back.
 */
package wj.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * What the activity that hosts the game offers to WJUtils.
 */
public interface WJUtilsInterface {

    Activity getActivity();

    RelativeLayout getLayout();

    void moregameDialogOpened();

    void moregameAppClicked(String pkgName);

    boolean onShowARCameraDialog(Uri url, String prompt);

    boolean onBeforeShowARDialogPrompt(String prompt);

    boolean onARCameraComplete(String url);

    /** Sees each action from the game first; true means it was handled. */
    boolean onBeforeHandleMessage(Message msg);

    /** Answers a string query from the game first; null lets WJUtils answer. */
    String onBeforeHandleRetStringMessage(int what, String param);

    /**
     * MiIAPImplement calls this with the purchased id before the game is told of the result.
     */
    void iapSuccess(String productInfo);

    /**
     * When true, call_cpp_back goes to unityCallback instead of the native method.
     */
    boolean isUnity();

    void unityCallback(int wjType, String act, int state);
}
