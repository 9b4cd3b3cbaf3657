/*
 * Shows an ad landing page in a WebView. onCreate configures the WebView and picks the URL extra
 * that matches the caller's type extra. It keeps link navigation inside the view and cancels loads
 * on certificate errors, and onDestroy tears the WebView down.
 */
package com.fenvabex.libraryxunfeiapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XunFeiApiWebActivity extends Activity {
    private WebView webXunFeiApi;
    private String landingUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xunfeiapiweb_activity);
        webXunFeiApi = findViewById(R.id.web_xunfeiapi);
        //支持js
        webXunFeiApi.getSettings().setJavaScriptEnabled(true);
        webXunFeiApi.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        webXunFeiApi.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webXunFeiApi.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Any type other than banner or interstitial, including a missing one, reads the splash
        // key.
        if ("banner".equals(getIntent().getStringExtra("type"))) {
            landingUrl = getIntent().getStringExtra("banner_landingUrl");

        } else if ("interstitial".equals(getIntent().getStringExtra("type"))) {
            landingUrl = getIntent().getStringExtra("int_landingUrl");

        } else {
            landingUrl = getIntent().getStringExtra("splash_landingUrl");

        }
        webXunFeiApi.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load followed links itself instead of handing
                // them to another app.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时取消加载
                handler.cancel();
            }
        });
        loadLandingUrl(landingUrl);
    }

    private void loadLandingUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // History is cleared before loading, so the landing page starts with no back stack; a
            // null or empty URL leaves the view blank.
            webXunFeiApi.clearHistory();
            webXunFeiApi.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and JavaScript turned off before destroy(), and the WebView is torn
        // down before super.onDestroy().
        if (webXunFeiApi != null) {
            webXunFeiApi.stopLoading();
            webXunFeiApi.getSettings().setJavaScriptEnabled(false);
            webXunFeiApi.clearHistory();
            webXunFeiApi.removeAllViews();
            webXunFeiApi.destroy();
        }
        super.onDestroy();
    }
}
