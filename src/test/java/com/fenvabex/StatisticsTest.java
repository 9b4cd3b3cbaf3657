package com.fenvabex;

import static com.fenvabex.AppTestSupport.requested;
import static com.fenvabex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.v1.StatisticsHelper;
import com.fenvabex.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Statistics posts through the stand-in statistics server, and HTTP failures. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static final String USER_ACTIVE_URL = "http://stats.example/user/active";

    private AppActivity game;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        game = AppTestSupport.startApp().get();
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = game.getSharedPreferences("fenvabex_utils", 0);
    }

    @Test
    public void userActiveStoresAdIntervalOnlyWhenServerAccepts() throws Exception {
        StatisticsHelper.userActiveStatistics(USER_ACTIVE_URL, game, "");
        waitFor(() -> AppTestSupport.logs(" app_statistics...").equals("user active log failed. 1"));
        assertFalse(preferences.contains("gdt_ad_interval_time"));
        StatisticsHelper.userActiveStatistics(USER_ACTIVE_URL, game, DeviceUtils.getDeviceIdV2());
        waitFor(() -> preferences.contains("gdt_ad_interval_time"));
        assertEquals(60, preferences.getInt("gdt_ad_interval_time", 0));
    }

    @Test
    public void adEventPostsToFeedbackPathWithAdid() throws Exception {
        // The arguments become /service/banner/feedback/click/s1, and the ad id becomes the adid
        // query parameter, form-encoded so its space turns into +.
        StatisticsHelper.adEventStatistics("banner", "click", "s1", "ad 7");
        waitFor(() -> requested("POST http://stats.example/service/banner/feedback/click/s1?adid=ad+7"));
    }

    @Test
    public void statusOutside2xxFailsWithHttpMessage() throws Exception {
        List<String> failures = new ArrayList<>();
        for (String status : new String[] {"404", "500"}) {
            HttpUtils.getInstance().post(this, "http://stats.example/status/" + status,
                    new HttpRequest.ClientBuilder().build(), new StringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            failures.add("success");
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // The message is kept instead of the exception, so the assertion below
                            // can print every message when it fails.
                            failures.add(throwable.getMessage());
                        }
                    });
        }
        // Both calls must fail; a success would add "success", which fails the startsWith("HTTP")
        // check.
        waitFor(() -> failures.size() == 2);
        assertTrue(failures.toString(), failures.stream().allMatch(m -> m.startsWith("HTTP")));
    }
}
