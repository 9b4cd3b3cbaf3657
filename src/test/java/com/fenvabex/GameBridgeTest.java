package com.fenvabex;

import static com.fenvabex.AppTestSupport.logs;
import static com.fenvabex.AppTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.libraryxunfeiapi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import billing.StoreBilling;
import wj.utils.ShadowWJUtils;
import wj.utils.WJUtils;

/** What the game's native code sends and asks, and the activity's lifecycle around it. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        controller = AppTestSupport.startApp();
    }

    @Test
    public void lifecycleReachesAnalyticsAndDestroyUnregistersPayment() {
        controller.pause().stop().destroy();
        // Only the tail is checked, since startup may log other MobclickAgent lines first; stop
        // and destroy must add nothing after the paused line.
        assertTrue(logs("MobclickAgent").endsWith("session resumed: AppActivity\nsession paused: AppActivity"));
        assertFalse(StoreBilling.getInstance().isInitialised());
    }

    @Test
    public void backKeyFallsThroughWhileGameMayExit() {
        // isFinishing shows the press went on to Activity's default handling, which finishes the
        // activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void actionsReachTheirHandlersAndQueriesAnswer() {
        // The banner image's parent is the view whose RelativeLayout rules the position action
        // changes.
        View banner = (View) controller.get().findViewById(R.id.iv_banner).getParent();
        // Action 12's third field picks the edge: -1 expects the banner aligned to the parent's
        // top, 1 to its bottom.
        send(12, "0,0,-1");
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_TOP));
        send(12, "0,0,1");
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // 79 answers "0" here, 105 must give the same answer on two calls in a row, and an action
        // with no query answers the empty string instead of failing.
        assertEquals("0", WJUtils.getRetString(79, ""));
        assertEquals(WJUtils.getRetString(105, ""), WJUtils.getRetString(105, ""));
        assertEquals("", WJUtils.getRetString(999, ""));
        // An unknown action must not throw, only leave a WJLog line naming it.
        send(999, "");
        assertTrue(logs("WJLog").contains("unhandled action 999"));
    }

    @Test
    public void recorderActionsReachRecorderAndItsCallbacksReachGame() {
        // The five comma-separated fields arrive as floats, except the fourth, whose 1 reaches
        // startRecord as true, as the expected LBTalking log below shows.
        send(45, "1.0,2.0,3.0,1,0.5");
        send(46, "");
        send(47, "0.8");
        send(48, "0");
        send(48, "2");
        assertEquals("startRecord 1.0,2.0,3.0,true,0.5\nstopRecord\nplayLastRecord 0.8\nstopPlaying false\nstopPlaying true",
                logs("LBTalking"));
        assertEquals(Arrays.asList("haveSound", "started", "stoped"), ShadowWJUtils.RECEIVED);
    }
}
