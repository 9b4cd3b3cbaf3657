/*
 * Shows a 57 dp image banner inside a host RelativeLayout and refreshes it from an ad request
 * every 30 seconds. createBanner inflates and attaches the hidden view and, on its first call
 * only, starts a Handler loop that calls loadBanner whenever isHideBanner is false. showBanAd and
 * hideBanner set that flag and position or hide the view. Each accepted response overwrites the ad
 * fields, then bindAd loads the image with Glide, shows the view, sends impression reports and
 * wires a click that reports and opens a deep link, a web page or a download. createBanner must
 * run before showBanAd, and destroyBanAd stops the loop.
 */
package com.fenvabex.libraryxunfeiapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJLog;

public class XunFeiApiBanner {
  private static final String XUNFEI_API_BANNER_ID = "XUNFEI_API_BANNER_ID";
  /**
   * Milliseconds between refresh ticks. The runnable reposts itself at this interval even while
   * loading is paused, so at most one request goes out every 30 s.
   */
  private static final long REFRESH_TIMES = 30000;

  private Activity activity;
  private ViewGroup rootViewGroup;
  private View bannerView;
  private ImageView ivBanner;
  private TextView tvTag;

  private JSONArray clickUrl;
  private JSONArray imprUrl;
  private String exposure;
  private String deepLink;
  private String landingUrl;
  private String adtype;
  private String imageUrl;
  /**
   * Starts true, so ticks after createBanner send no request until showBanAd or hideBanner passes
   * false.
   */
  private boolean isHideBanner = true;
  private boolean codeValue;
  private boolean isCreate;
  private String instDownstartUrlString;
  private String instDownsuccUrlString;
  private String downloadType;
  /**
   * Set true only when a response is accepted and false on failure or any other rc. It gates
   * visibility in showBanAd, the impression reports and the value from getAdBannerHeight.
   */
  private boolean bannerShown;

  public boolean isBannerShown() {
    return bannerShown;
  }

  public void setBannerShown(boolean bannerShown) {
    this.bannerShown = bannerShown;
  }

  /**
   * Each call inflates a new hidden banner, as wide as the parent and 57 dp tall, and adds it to
   * the given group. The refresh loop starts only on the first call, because isCreate is never
   * reset in this class.
   */
  public void createBanner(Activity activity, ViewGroup viewGroup) {
    this.activity = activity;
    rootViewGroup = viewGroup;
    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dip2px(57));
    bannerView = activity.getLayoutInflater().inflate(R.layout.layout_banner, null);
    ivBanner = bannerView.findViewById(R.id.iv_banner);
    tvTag = bannerView.findViewById(R.id.tv_tag);
    bannerView.setVisibility(View.INVISIBLE);
    if (bannerView != null) {
      rootViewGroup.removeView(bannerView);
      rootViewGroup.addView(bannerView, rootViewParams);
    }
    if (!isCreate) {
      preLoadBanner();
      isCreate = true;
    }
  }

  /**
   * A no-argument Handler binds to the looper of the thread that constructs this object, so the
   * ticks and view updates run on that thread.
   */
  private Handler handler = new Handler();
  /**
   * Each tick requests an ad only while the banner is not hidden, then always reschedules itself.
   * The loop therefore runs until destroyBanAd removes it.
   */
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      WJLog.LOGE(" isHideBanner:" + isHideBanner);
      if (!isHideBanner) {
        loadBanner();
      }
      handler.postDelayed(this, REFRESH_TIMES);
    }
  };

  private void preLoadBanner() {
    // Removing any pending tick first keeps a single loop alive, and post runs the first tick
    // without delay.
    handler.removeCallbacks(runnable);
    handler.post(runnable);
  }

  /**
   * banAdLocation must hold at least three comma-separated fields. If the third is "-1" the banner
   * is pinned to the top, and anything else pins it to the bottom; for example "0,0,-1" gives top.
   * The view is made visible here only if an ad was already accepted.
   */
  public void showBanAd(String banAdLocation, boolean isHideBanner) {
    if (bannerView == null) {
      return;
    }
    this.isHideBanner = isHideBanner;
    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dip2px(57));
    if ("-1".equals(banAdLocation.split(",")[2])) {
      rootViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    } else {
      rootViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }
    rootViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    bannerView.setLayoutParams(rootViewParams);
    if (isBannerShown()) {
      bannerView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Stops the refresh loop and drops the view references. Afterwards showBanAd returns early, and
   * a response that arrives late returns before parsing.
   */
  public void destroyBanAd() {
    handler.removeCallbacks(runnable);
    ivBanner = null;
    bannerView = null;
  }

  /**
   * 隐藏banner视图，并记录是否停止定时加载
   */
  public void hideBanner(boolean isHideBanner) {
    this.isHideBanner = isHideBanner;
    if (bannerView != null) {
      bannerView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * True only when the view is on screen and the last response was accepted. bindAd uses this to
   * decide whether impressions are reported.
   */
  public boolean bannerIsShown() {
    return nativeBannerIsShown() && isBannerShown();
  }

  private boolean nativeBannerIsShown() {
    return bannerView != null && bannerView.getVisibility() == View.VISIBLE;
  }

  /**
   * Builds a POST with a protocol header and FieldUtils body fields for the slot id read under
   * XUNFEI_API_BANNER_ID. The callback parses only the first ad in the reply.
   */
  private void loadBanner() {
    String bannerId = AppInfoUtils.getMetaDataString(XUNFEI_API_BANNER_ID);
    HttpRequest httpRequest = new HttpRequest.ClientBuilder()
            .addHeaderParams("X-protocol-ver", "2.0")
            .addBodyParams(FieldUtils.adFieldMap(activity, bannerId, Utils.getXunFeiApiAppId(), true))
            .build();
    HttpUtils.getInstance().post(XunFeiApiBanner.this, "http://ws.voiceads.cn/ad/request", httpRequest, new StringCallback() {
      @Override
      public void onFailure(Throwable e) {
        setBannerShown(false);
        WJLog.LOGE(" banner error :" + e.toString());
      }

      @Override
      public void onSuccess(String response) {
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(response);
          WJLog.LOGE("banner onSuccess :" + jsonObject.getString("rc"));
          // Skips parsing when destroyBanAd ran while the request was in flight.
          if (bannerView == null) {
            return;
          }
          // Only rc equal to "70200" is bound. Any other value clears bannerShown and hides the
          // view, while a JSONException only prints the stack trace.
          if ("70200".equals(jsonObject.getString("rc"))) {
            setBannerShown(true);
            // Clears the optional fields so that a new ad lacking them does not reuse the previous
            // ad's values. clickUrl, imprUrl, landingUrl and adtype need no reset, because
            // getJSONArray and getString throw when a key is missing, which aborts the bind.
            imageUrl = deepLink = instDownstartUrlString = instDownsuccUrlString = downloadType = null;
            JSONArray batchMa = jsonObject.getJSONArray("batch_ma");
            // Only the first batch_ma entry is used, and an empty array throws, which skips the
            // bind.
            JSONObject json = batchMa.getJSONObject(0);
              clickUrl = json.getJSONArray("click_url");
              imprUrl = json.getJSONArray("impr_url");
            // image is preferred over icon. With neither, imageUrl stays null and bindAd loads no
            // picture but still sets the click handler.
            if (json.has("image")) {
                imageUrl = json.getString("image");
              } else if (json.has("icon")) {
                imageUrl = json.getString("icon");

            }
              landingUrl = json.getString("landing_url");
              adtype = json.getString("adtype");
            if (json.has("deep_link")) {
                deepLink = json.getString("deep_link");
            }

            if (json.has("inst_downstart_url") && json.has("inst_downsucc_url")) {
              JSONArray instDownstartUrl = json.getJSONArray("inst_downstart_url");
              JSONArray instDownsuccUrl = json.getJSONArray("inst_downsucc_url");
              if (instDownstartUrl != null && instDownsuccUrl != null) {
                // Each loop keeps only the last element, so for ["a","b"] the reports go to "b".
                for (int i = 0; i < instDownstartUrl.length(); i++) {
                    instDownstartUrlString = instDownstartUrl.getString(i);
                }
                for (int j = 0; j < instDownsuccUrl.length(); j++) {
                    instDownsuccUrlString = instDownsuccUrl.getString(j);
                }
              }
            }
            if (json.has("download_type")) {
                downloadType = json.getString("download_type");
            }

            bindAd();
          } else {
            setBannerShown(false);
            bannerView.setVisibility(View.INVISIBLE);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void bindAd() {
    if (!TextUtils.isEmpty(imageUrl)) {
      // Both listener callbacks return false, so Glide still delivers the result into ivBanner
      // itself.
      Glide.with(activity).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
          tvTag.setVisibility(View.INVISIBLE);
          return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
          // The view is shown only when it is not hidden, so an image that arrives after
          // hideBanner stays invisible. tvTag is shown either way.
          if (!isHideBanner && bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
          }
          tvTag.setVisibility(View.VISIBLE);
          // Sends one report per impr_url entry for each loaded image, and only while
          // bannerIsShown is true.
          if (bannerIsShown()) {
            if (imprUrl != null) {
              try {
                for (int i = 0; i < imprUrl.length(); i++) {
                  exposure = imprUrl.getString(i);
                  if (!TextUtils.isEmpty(exposure)) {
                    Utils.getExposure(exposure, activity);
                  }
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
          return false;
        }
      }).into(ivBanner);
    }
    // A click first reports every click URL. It then opens the deep link with NEW_TASK and
    // CLEAR_TASK if some app can handle it, and otherwise falls back to openLandPage.
    ivBanner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clickWebView();
        if (deepLink != null && !TextUtils.isEmpty(deepLink)) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
          if (Utils.deviceCanHandleIntent(activity.getApplicationContext(), intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
          } else {
            openLandPage();
          }
        } else {
          openLandPage();
        }
      }
    });
  }

  public int getAdBannerHeight() {
    // Returns 57 dp converted to pixels after an accepted ad, otherwise 0.
    return isBannerShown() ? ConvertUtils.dip2px(57) : 0;
  }

  /**
   * Needs both landingUrl and adtype. For adtype "download" it downloads the file, first passing
   * landingUrl through Utils.getAnalyze when download_type is "1". Any other adtype opens
   * XunFeiApiWebActivity with the banner_landingUrl extra and type "banner".
   */
  private void openLandPage() {
    if (!TextUtils.isEmpty(landingUrl) && !TextUtils.isEmpty(adtype)) {
      if ("download".equals(adtype)) {
        if (!TextUtils.isEmpty(downloadType) && "1".equals(downloadType) && downloadType != null) {
          Utils.fileDownLoad(Utils.getAnalyze(landingUrl), fileDownLoadListener);
        } else {
          Utils.fileDownLoad(landingUrl, fileDownLoadListener);
        }
      } else {
        Intent intent = new Intent(activity, XunFeiApiWebActivity.class);
        intent.putExtra("banner_landingUrl", landingUrl);
        intent.putExtra("type", "banner");
        WJLog.LOGE("banner_landingUrl :" + landingUrl);
        activity.startActivity(intent);
      }
    }
  }

  /**
   * The start URL is reported only on the first progress callback while the shared
   * Utils.isDownStart flag is false; this code only ever sets it true. On completion the success
   * URL is reported before the APK at apkFilePath is installed.
   */
  private FileDownLoadListener fileDownLoadListener = new FileDownLoadListener() {
    @Override
    public void onSuccess(String apkFilePath) {
      if (instDownsuccUrlString != null && !TextUtils.isEmpty(instDownsuccUrlString)) {
        Utils.getDownSuccess(instDownsuccUrlString, activity);
      }
      Utils.install(activity, apkFilePath);
    }

    @Override
    public void onProgress() {
      if (!Utils.isDownStart) {
        if (instDownstartUrlString != null && !TextUtils.isEmpty(instDownstartUrlString)) {
          Utils.getDownStart(instDownstartUrlString, activity);
        }
        Utils.isDownStart = true;
      }

    }
  };

  private void clickWebView() {
    if (clickUrl != null) {
        // A bad element skips only its own URL, and the remaining ones are still reported.
        for (int i = 0; i < clickUrl.length(); i++) {
          try {
            String clickUrlString = clickUrl.getString(i);
            Utils.getReportClick(clickUrlString, activity);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }
}
