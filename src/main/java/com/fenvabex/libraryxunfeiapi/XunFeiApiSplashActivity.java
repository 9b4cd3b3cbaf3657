/*
 * Shows a splash ad before handing off to the host app's main screen. onCreate asks for storage
 * permission, binds the views and posts an ad request. The success callback parses the first
 * returned ad into fields, sends impression reports and calls bindAd, which loads the image,
 * starts a skip countdown and wires up click handling. Every way out goes through next(): request
 * failure, an unusable response, a missing image, skip, or the timer ending. next(), onResume and
 * onPause share mCanJump so that navigation only happens while the activity is in the foreground.
 */
package com.fenvabex.libraryxunfeiapi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.AppInfoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJLog;

public class XunFeiApiSplashActivity extends Activity {

    private String imageUrl;
    private ImageView ivSplash;
    private TextView tvSkip;
    private long countDownMillis = 6000;
    private long countDownIntervalMillis = 1000;
    private CountDownTimer countDownTimer;
    private String landingUrl, adtype;
    /**
     * Report URL arrays from the ad response: clickUrl is sent on every tap of the image, and
     * imprUrl once when the response is parsed.
     */
    private JSONArray clickUrl, imprUrl;
    private static final String XUNFEI_API_SPLASH_ID = "XUNFEI_API_SPLASH_ID";
    /**
     * Navigation gate shared by next(), onResume and onPause. It is true while the activity is
     * resumed, or after a next() call that arrived while it was not, so navigation waits for the
     * foreground.
     */
    private boolean mCanJump;
    private String deepLink;
    private TextView adTag;
    /**
     * Only the last entry of each report array is kept in the two URL strings. downloadType
     * decides how the landing URL is passed to the downloader.
     */
    private String instDownstartUrlString, instDownsuccUrlString,downloadType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunfeiapi_splash);
        // The permission dialog is asynchronous, so initView and the ad request run right away
        // without waiting for the user's answer.
        permissionCall();
        Utils.getBuild(this,"huawei");
        // Views must be bound before netWorkInit, because the response callback may call bindAd,
        // which uses tvSkip, adTag and ivSplash.
        initView();
        netWorkInit();

    }

    private void permissionCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            final int REQUEST_CODE_STORAGE = 101;
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String str : permissions) {
                // requestPermissions is called with the whole array for each permission not yet
                // granted; with the single entry here that means at most one request.
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, REQUEST_CODE_STORAGE);

                }
            }
        }
    }

    /**
     * Shared by every download started from openLandPage: progress reports the start, and success
     * reports completion and hands the file path to the installer.
     */
    private FileDownLoadListener fileDownLoadListener = new FileDownLoadListener() {
        @Override
        public void onSuccess(String path) {
            if (instDownsuccUrlString != null && !TextUtils.isEmpty(instDownsuccUrlString)) {
                Utils.getDownSuccess(instDownsuccUrlString, XunFeiApiSplashActivity.this);
            }
            if (!TextUtils.isEmpty(path)) {
                Utils.install(XunFeiApiSplashActivity.this, path);
            }
        }

        @Override
        public void onProgress() {
            // Utils.isDownStart is static, so the start report is sent only on the progress
            // callback that finds it false, not on every tick.
            if (!Utils.isDownStart) {
                if (instDownstartUrlString != null && !TextUtils.isEmpty(instDownstartUrlString)) {
                    Utils.getDownStart(instDownstartUrlString, XunFeiApiSplashActivity.this);
                }
                Utils.isDownStart = true;
            }
        }
    };
    //请求闪屏广告
    private void netWorkInit() {
        // The ad slot id is read from metadata under XUNFEI_API_SPLASH_ID; it and the app id go
        // into the request body built by FieldUtils.adFieldMap.
        String splashId = AppInfoUtils.getMetaDataString(XUNFEI_API_SPLASH_ID);

        HttpRequest request = new HttpRequest.ClientBuilder()
                .addHeaderParams("X-protocol-ver", "2.0")
                .addBodyParams(FieldUtils.adFieldMap(this,splashId, Utils.getXunFeiApiAppId(), true)).build();
        String xunFeiApiRequestUrl = "http://ws.voiceads.cn/ad/request";
        // Every callback path ends in either bindAd or next(), so the splash always has a way
        // forward.
        HttpUtils.getInstance().post(this, xunFeiApiRequestUrl, request, new StringCallback() {

            @Override
            public void onFailure(Throwable t) {
                WJLog.LOGE(" splash error:" + t.toString());
                next();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    WJLog.LOGE(" splash :" + json.getString("rc"));
                    // Only this rc value is treated as a served ad; any other code goes straight
                    // to next().
                    if ("70200".equals(json.getString("rc"))) {
                        // Only the first ad of batch_ma is used. image is preferred over icon, and
                        // if neither exists imageUrl stays null, so bindAd calls next() at once.
                        JSONObject object = json.getJSONArray("batch_ma").getJSONObject(0);
                        if (object.has("image")) {
                            imageUrl = object.getString("image");
                        } else if (object.has("icon")) {
                            imageUrl = object.getString("icon");
                        }
                        // getString and getJSONArray throw JSONException when a key is missing, so
                        // an ad without landing_url, adtype, click_url or impr_url ends in the
                        // catch block and next().
                        landingUrl = object.getString("landing_url");
                        adtype = object.getString("adtype");
                        //点击上报地址
                        clickUrl = object.getJSONArray("click_url");
                        //展示上报地址
                        imprUrl = object.getJSONArray("impr_url");
                        //曝光上报
                        if (imprUrl != null) {
                            // Impressions are reported as soon as the response is parsed, before
                            // the image has loaded or been shown.
                            for (int i = 0; i < imprUrl.length(); i++) {
                                String imprUrlString = imprUrl.getString(i);
                                Utils.getExposure(imprUrlString, XunFeiApiSplashActivity.this);
                            }
                        }
                        //deepLink
                        if (object.has("deep_link")) {
                            deepLink = object.getString("deep_link");
                        }
                        //下载开始、下载完成上报地址
                        if (object.has("inst_downstart_url") && object.has("inst_downsucc_url")) {
                            JSONArray instDownstartUrl = object.getJSONArray("inst_downstart_url");
                            JSONArray instDownsuccUrl = object.getJSONArray("inst_downsucc_url");
                            if (instDownstartUrl != null && instDownsuccUrl != null) {
                                // Each loop overwrites the same field, so only the last URL of
                                // each array is kept; an empty array leaves the field null.
                                for (int i = 0; i < instDownstartUrl.length(); i++) {
                                    instDownstartUrlString = instDownstartUrl.getString(i);
                                }
                                for (int i = 0; i < instDownsuccUrl.length(); i++) {
                                    instDownsuccUrlString = instDownsuccUrl.getString(i);
                                }
                            }
                        }
                        if (object.has("download_type")) {
                            downloadType = object.getString("download_type");
                        }
                        bindAd();
                    } else {
                        next();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    next();
                }
            }
        });

    }
    private void bindAd() {
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On a failed load the skip button and ad label are hidden, but the
                            // countdown still runs and navigates when it ends. Returning false
                            // leaves Glide's default handling of the target in place.
                            tvSkip.setVisibility(View.GONE);
                            adTag.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            tvSkip.setVisibility(View.VISIBLE);
                            adTag.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).
                    diskCacheStrategy(DiskCacheStrategy.ALL).into(ivSplash);
            // Six seconds with one-second ticks; onFinish leads out of the splash through the same
            // next() gate as skip.
            countDownTimer = new CountDownTimer(countDownMillis, countDownIntervalMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time, e.g. 4300 ms left shows 4s.
                    tvSkip.setText(getString(R.string.skip) + "(" + millisUntilFinished / 1000 + "s)");
                }

                @Override
                public void onFinish() {
                    next();
                }
            };
            countDownTimer.start();
        } else {
            next();
        }

        // The click and skip handlers are attached even when there is no image and next() has
        // already been called.
        ivSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are reported before either the deep link or the landing page is opened.
                clickEvent();
                if (deepLink != null && !TextUtils.isEmpty(deepLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    // The deep link is only started if some app can handle it, and CLEAR_TASK with
                    // NEW_TASK puts it in a fresh task. Otherwise the landing page is used.
                    if (Utils.deviceCanHandleIntent(getApplicationContext(), intent)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        openLandPage();
                    }
                } else {
                    openLandPage();
                }
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
    }

    private void openLandPage() {

        // Nothing happens when landing_url or adtype is empty.
        if (!TextUtils.isEmpty(landingUrl) && !TextUtils.isEmpty(adtype)) {
            if ("download".equals(adtype)) {
                // When download_type is "1", the downloader receives Utils.getAnalyze(landingUrl);
                // any other value downloads landingUrl as is.
                if (!TextUtils.isEmpty(downloadType) && "1".equals(downloadType) && downloadType != null)
                    Utils.fileDownLoad(Utils.getAnalyze(landingUrl), fileDownLoadListener);
                else
                    Utils.fileDownLoad(landingUrl, fileDownLoadListener);
            } else {
                Intent intent = new Intent(this, XunFeiApiWebActivity.class);
                // XunFeiApiWebActivity reads the URL from this key because type is "splash".
                intent.putExtra("splash_landingUrl", landingUrl);
                intent.putExtra("type", "splash");
                WJLog.LOGE("splash_landingUrl" + landingUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * 点击上报地址请求
     */
    private void clickEvent() {
        if (clickUrl != null) {
            for (int i = 0; i < clickUrl.length(); i++) {
                // A failing entry is skipped, so the remaining click reports are still sent.
                try {
                    String clickUrlString = clickUrl.getString(i);
                    Utils.getReportClick(clickUrlString, XunFeiApiSplashActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initView() {
        tvSkip = findViewById(R.id.tv_skip);
        ivSplash = findViewById(R.id.iv_splash);
        adTag = findViewById(R.id.ad_tag);
    }

    private void next() {
        // If mCanJump is true (the activity is resumed), navigate now and reset the gate.
        // Otherwise only set it, so onResume finishes the jump later. E.g. the timer ending while
        // paused sets true, then onResume calls next(), which opens the next screen.
        if (mCanJump) {
            toNextAct();
            mCanJump = false;
        } else {
            mCanJump = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A next() that arrived while paused or before the first resume left mCanJump true, so
        // resuming completes that pending navigation.
        if (mCanJump) {
            next();
        }
        // Marks the activity as in the foreground, so the next next() call navigates at once.
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, next() calls only record a pending jump.
        mCanJump = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home, so the splash is left only through skip, the timer or an ad
        // click.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toNextAct() {
        try {
            // Skips the launch once finish() has already been called.
            if (!isFinishing()) {
                // The target screen is looked up by class name at runtime. If it is absent, the
                // error is logged and the splash stays open because finish() is not reached.
                Class clazz = Class.forName("com.fenvabex.AppActivity");
                startActivity(new Intent(XunFeiApiSplashActivity.this, clazz));
                finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            WJLog.LOGE("ERROR: do not find " + "AppActivity.class.");
        }
    }

}
