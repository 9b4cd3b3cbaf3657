/*
 * Drives the ad code end to end under Robolectric. The game is started through AppTestSupport and
 * actions are sent as the native side would send them. Results are read from query answers,
 * started intents, window views, the WJLog output and StubServer's request log. Main-looper time
 * is advanced with idleFor to fire timers, while waitFor polls for work done on background
 * threads. StubServer's static fields shape the next ad answers.
 */
package com.fenvabex;

import static com.fenvabex.AppTestSupport.logs;
import static com.fenvabex.AppTestSupport.requestCount;
import static com.fenvabex.AppTestSupport.requested;
import static com.fenvabex.AppTestSupport.send;
import static com.fenvabex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fenvabex.libraryxunfeiapi.R;
import com.fenvabex.libraryxunfeiapi.XunFeiApiSplashActivity;
import com.fenvabex.libraryxunfeiapi.XunFeiApiWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import standin.StubServer;
import wj.utils.WJUtils;

/** The XunFei API ads through the stand-in ad server: banner, interstitial, splash, landing page. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** Shows the banner and waits, one refresh later, for its ad to be shown and reported. */
    private static View showBanner(AppActivity game) throws InterruptedException {
        // Action 12 with the param "0,0,1" is the call that shows the banner in these tests.
        send(12, "0,0,1");
        // Thirty seconds of simulated time let the banner's timed work run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The impression report is sent from a background thread, so it is polled for rather than
        // asserted at once.
        waitFor(() -> requested("/report/impr?ad=banner5c1d"));
        return game.findViewById(R.id.iv_banner);
    }

    /** How often the ad code has logged text. */
    private static int count(String text) {
        // split takes a regex, and the -1 limit keeps a trailing empty piece, so a match at the
        // very end still counts: "aXbX" split on "X" gives three pieces, hence two matches. The
        // texts passed here contain no regex metacharacters.
        return logs("WJLog").split(text, -1).length - 1;
    }

    @Test
    public void bannerShowsReportsOpensLandingPageAndHides() throws Exception {
        AppActivity game = AppTestSupport.startApp().get();
        // Query 36 answers "N" before the banner shows and "Y" after it; query 57 also answers "Y"
        // once the banner is shown.
        assertEquals("N", WJUtils.getRetString(36, ""));
        View banner = showBanner(game);
        assertEquals("Y", WJUtils.getRetString(36, ""));
        assertEquals("Y", WJUtils.getRetString(57, ""));
        // At density 1.0, dip2px(game, 57) is (int)(57.5) = 57, so the expected answer would be
        // "{0.0,57}".
        assertEquals("{0.0," + WJUtils.dip2px(game, 57) + "}", WJUtils.getRetString(102, ""));

        // One click must both report the click and open the web activity with the landing URL.
        banner.performClick();
        waitFor(() -> requested("/report/click?ad=banner5c1d"));
        Intent landing = shadowOf(game).getNextStartedActivity();
        assertEquals(XunFeiApiWebActivity.class.getName(), landing.getComponent().getClassName());
        // The recorded intent is started by hand, because Robolectric only records started
        // activities and does not launch them.
        XunFeiApiWebActivity page = Robolectric.buildActivity(XunFeiApiWebActivity.class, landing).setup().get();
        WebView web = page.findViewById(R.id.web_xunfeiapi);
        assertEquals("http://ws.voiceads.cn/landing/banner5c1d", shadowOf(web).getLastLoadedUrl());

        // After action 13, query 36 reads "N" again.
        send(13, "");
        assertEquals("N", WJUtils.getRetString(36, ""));
    }

    @Test
    public void downloadAdResolvesLinkDownloadsReportsOnceAndInstallsAndNextAdKeepsNoOldType() throws Exception {
        // With download_type "1", the click resolves the link through /analyze, fetches the APK
        // and starts the installer instead of the landing page.
        StubServer.downloadType = "1";
        AppActivity game = AppTestSupport.startApp().get();
        View banner = showBanner(game);
        banner.performClick();
        // The two reports may arrive in either order, so both are awaited together.
        waitFor(() -> requested("/report/downsucc?ad=banner5c1d") && requested("/report/downstart?ad=banner5c1d"));
        assertTrue(requested("GET http://ws.voiceads.cn/analyze/banner5c1d"));
        assertTrue(requested("GET http://ws.voiceads.cn/apk/banner5c1d.apk"));
        // One request each shows that start and success are reported once per download.
        assertEquals(1, requestCount("/report/downstart?ad=banner5c1d"));
        assertEquals(1, requestCount("/report/downsucc?ad=banner5c1d"));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent carries the APK MIME type and a path ending in the name taken from
        // the download URL, as Utils.fileDownLoad names the file.
        assertTrue(install.getData().getPath().endsWith("banner5c1d.apk"));

        // From here on the ad answers carry the download_type field under the name kind.
        StubServer.renamedField = "download_type=kind";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A second success log means the refreshed ad has arrived.
        waitFor(() -> count("banner onSuccess :70200") == 2);
        banner.performClick();
        waitFor(() -> requestCount("/report/downsucc?ad=banner5c1d") == 2);
        // The second click still reports download success a second time, but no second APK request
        // is made, so the refreshed ad did not keep type "1".
        assertEquals(1, requestCount("/apk/"));
    }

    @Test
    public void destroyedBannerStopsRefreshingAndIgnoresLateReplyAndShow() throws Exception {
        showBanner(AppTestSupport.startApp().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Action 35 is sent while a refresh started by the 30 s above may still be waiting for its
        // reply.
        send(35, "");
        // The second success log is the late reply, which comes in after action 35.
        waitFor(() -> count("banner onSuccess :70200") == 2);
        // Refreshes are counted by the log lines containing " isHideBanner:"; another 30 s must
        // add none.
        int refreshes = count(" isHideBanner:");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(refreshes, count(" isHideBanner:"));
        // A show request after action 35 leaves query 36 at "N".
        send(12, "0,0,1");
        assertEquals("N", WJUtils.getRetString(36, ""));
    }

    @Test
    public void interstitialWindowOpensAfterSlowLoadAndClosesAndNextAdKeepsNoOldType() throws Exception {
        StubServer.downloadType = "1";
        AppActivity game = AppTestSupport.startApp().get();
        // Queries 52 and 118 both answer "1" right after start.
        assertEquals("1", WJUtils.getRetString(52, ""));
        assertEquals("1", WJUtils.getRetString(118, ""));
        // The window manager's shadow lists the views added as windows, so the interstitial shows
        // up as one more entry.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        int before = windows.getViews().size();

        send(51, "");
        // Half a second of looper time before and after the success log lets a slow load still
        // open its window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> logs("WJLog").contains("interstitial onSuccess :70200"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        waitFor(() -> requested("/report/impr?ad=interstitial5c1d"));

        // The close button on the newest window removes it, bringing the count back down.
        views.get(views.size() - 1).findViewById(R.id.iv_interstitial_close).performClick();
        assertEquals(before, windows.getViews().size());

        StubServer.renamedField = "download_type=kind";
        send(51, "");
        waitFor(() -> count("interstitial onSuccess :70200") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second interstitial comes without download_type; clicking its picture reports
        // download success but makes no /apk/ request.
        windows.getViews().get(before).findViewById(R.id.iv_half_interstitial).performClick();
        waitFor(() -> requested("/report/downsucc?ad=interstitial5c1d"));
        assertFalse(requested("/apk/"));
    }

    @Test
    public void splashSkipsOnClickAndGoesStraightOnWithoutAd() throws Exception {
        XunFeiApiSplashActivity splash = Robolectric.buildActivity(XunFeiApiSplashActivity.class).setup().get();
        View skip = splash.findViewById(R.id.tv_skip);
        // The skip control appears only after some work that the test must wait for.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        // Clicking skip starts AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        String port = System.getProperty("http.proxyPort");
        // Setting http.proxyPort to 1 is how this case gets no ad; finally puts the old value back
        // for later tests.
        System.setProperty("http.proxyPort", "1");
        try {
            XunFeiApiSplashActivity noAd = Robolectric.buildActivity(XunFeiApiSplashActivity.class).setup().get();
            // peek polls without consuming the intent, and getNextStartedActivity then takes it.
            waitFor(() -> shadowOf(noAd).peekNextStartedActivity().getComponent() != null);
            assertEquals(AppActivity.class.getName(), shadowOf(noAd).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void splashShowsIconAdAndGoesOnFromAdWithoutPictureOrLandingUrl() throws Exception {
        // The ad comes with its picture field named icon, and the skip control must still appear.
        StubServer.renamedField = "image=icon";
        View skip = Robolectric.buildActivity(XunFeiApiSplashActivity.class).setup().get().findViewById(R.id.tv_skip);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // Each rename leaves an ad without a picture or without a landing URL, and the splash must
        // still start the next activity on its own.
        for (String renamed : new String[] {"image=video", "landing_url=landing"}) {
            StubServer.renamedField = renamed;
            XunFeiApiSplashActivity splash = Robolectric.buildActivity(XunFeiApiSplashActivity.class).setup().get();
            waitFor(() -> shadowOf(splash).peekNextStartedActivity().getComponent() != null);
        }
    }
}
