package com.fenvabex;

import static com.fenvabex.AppTestSupport.requested;
import static com.fenvabex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvabex.libbyvampire.R;
import com.melsatix.ad.sdk.KsyunAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import billing.StoreBilling;

/** The program's start: the manifest's launcher, the splash ad, then the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void launcherShowsSplashAdThenStartsGame() throws Exception {
        // Served before the game starts, so its startup load caches the position that is checked
        // near the end.
        KsyunAdSdk.getInstance().servePosition("ksyunvideo7a");
        // The launcher class is read from the launch intent, so the test follows whatever activity
        // the manifest declares for launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenvabex.libbyvampire");
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        TextView skip = splash.findViewById(com.fenvabex.libraryxunfeiapi.R.id.tv_skip);
        // Both the visible skip label and the impression report at the server are needed, since
        // the report arrives over background HTTP; waitFor fails after ten seconds if either is
        // missing.
        waitFor(() -> skip.getVisibility() == View.VISIBLE && requested("/report/impr?ad=splash5c1d"));
        // Two seconds of looper time later the label reads skip(3s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("skip(3s)", skip.getText().toString());
        // After five more seconds the splash must have started AppActivity without a tap on skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so the game receives exactly what the splash sent.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        TextView notice = game.findViewById(R.id.fenvabex_health_notice);
        TextView code = game.findViewById(R.id.fenvabex_game_code);
        // Right after start the health notice is visible and the game code shows the string
        // resource's text.
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(game.getString(R.string.fenvabex_game_code), code.getText().toString());
        assertTrue(StoreBilling.getInstance().isInitialised());
        assertTrue(KsyunAdSdk.getInstance().hasAd("ksyunvideo7a"));
        // Four seconds on, the game code view is removed from the hierarchy, not only hidden, so
        // findViewById gives null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, game.findViewById(R.id.fenvabex_game_code));
    }
}
