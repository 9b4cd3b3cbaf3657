/*
 * Fetches one image ad on demand and shows it as a centered, dimmed overlay window added through
 * the activity's WindowManager. createIntAd must run first: it builds the window params, sized by
 * the requested orientation, and a container holding the orientation-specific ad layout and a
 * close button. showNativeInt sends the request. An accepted response fills the ad fields, starts
 * the Glide image load with impression reports and wires the click. 500 ms later the window is
 * added if it is not already showing. isShown keeps adds and removes paired, so closeIntAd removes
 * only a window that was added.
 */
package com.fenvabex.libraryxunfeiapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJLog;
import wj.utils.WJUtils;

public class XunFeiApiInterstitial {
  private static final String XUNFEI_API_INTERSTITIAL_ID = "XUNFEI_API_INTERSTITIAL_ID";
  private WindowManager manager;
  private ImageView ivHalfInterstitial;
  private TextView adIntTag;
  private WindowManager.LayoutParams params;

  private View interAdView;
  private View intNativeAdView;

  /**
   * Set true on an accepted ad and false on failure or any other rc. It is checked again by the
   * delayed add. A JSONException raised after it was set leaves it true.
   */
  private boolean isLoaded;
  /**
   * Tracks whether interAdView is attached to the window manager, so the delayed add and
   * closeIntAd each act only in the matching state.
   */
  private boolean isShown;
  private Activity activity;

  private JSONArray clickUrl;
  private JSONArray imprUrl;
  private String imageUrl;
  private String landingUrl;
  private String exposure;
  private String deepLink;
  private String adtype;
  private String instDownstartUrlString;
  private String instDownsuccUrlString;
  private String downloadType;

  public boolean isLoaded() {
    return isLoaded;
  }

  public void setLoaded(boolean isLoaded) {
    this.isLoaded = isLoaded;
  }

  /**
   * The window is 300×500 dp in portrait and 500×300 dp otherwise. Only
   * SCREEN_ORIENTATION_PORTRAIT counts as portrait, so every other requested value gets the
   * landscape size and layout.
   */
  public void createIntAd(Activity activity) {
    this.activity = activity;
    // 获取lp，然后设置lp的参数
    manager = activity.getWindowManager();
    params = new WindowManager.LayoutParams();
    params.format = PixelFormat.RGBA_8888;// 效果为背景透明
    params.gravity = Gravity.CENTER;// 居中
    params.windowAnimations = R.style.ad_window_anim;// 动画
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      params.width = WJUtils.dip2px(activity, 300);
      params.height = WJUtils.dip2px(activity, 500);
    } else {
      params.width = WJUtils.dip2px(activity, 500);
      params.height = WJUtils.dip2px(activity, 300);
    }
    params.dimAmount = 0.4f;// 背景透明度
    params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;// 背景变暗
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      intNativeAdView = activity.getLayoutInflater().inflate(R.layout.layout_native_half_screen_ad_port, null);
    } else {
      intNativeAdView = activity.getLayoutInflater().inflate(R.layout.layout_native_half_screen_ad_land, null);
    }
    // The ad layout is inserted at index 0, so the close button and tag from interstitial_fill
    // draw above it.
    interAdView = activity.getLayoutInflater().inflate(R.layout.interstitial_fill, null);
    ((ViewGroup) interAdView).addView(intNativeAdView, 0, new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ivHalfInterstitial = intNativeAdView.findViewById(R.id.iv_half_interstitial);
    adIntTag = interAdView.findViewById(R.id.ad_int_tag);
    interAdView.findViewById(R.id.iv_interstitial_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeIntAd();
      }
    });
  }

  /**
   * Does nothing before createIntAd has run or while the window is not attached.
   */
  private void closeIntAd() {
    if (manager != null) {
      if (isShown) {
        manager.removeView(interAdView);
        isShown = false;
      }
    }
  }

  /**
   * Always returns false because the ad appears asynchronously after the response. noShowVideoId
   * is not read.
   */
  public boolean showNativeInt(boolean noShowVideoId) {
    loadNativeIntAd();
    return false;
  }


  /**
   * Impressions fire on every successful image load without a visibility check, one report per
   * impr_url entry. A failed load reports nothing, and both callbacks return false so Glide still
   * updates ivHalfInterstitial.
   */
  private void showNativeData() {
    if (!TextUtils.isEmpty(imageUrl)) {
      Glide.with(activity).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
          return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
          if (imprUrl != null) {
            for (int i = 0; i < imprUrl.length(); i++) {
              try {
                exposure = imprUrl.getString(i);
                Utils.getExposure(exposure, activity);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }

          return false;
        }
      }).into(ivHalfInterstitial);
    }
  }

  /**
   * Same request shape as the banner, using the slot id read under XUNFEI_API_INTERSTITIAL_ID.
   */
  private void loadNativeIntAd() {
    String intersId = AppInfoUtils.getMetaDataString(XUNFEI_API_INTERSTITIAL_ID);
    HttpRequest httpRequest = new HttpRequest.ClientBuilder()
            .addHeaderParams("X-protocol-ver", "2.0")
            .addBodyParams(FieldUtils.adFieldMap(activity, intersId, Utils.getXunFeiApiAppId(), true))
            .build();
    HttpUtils.getInstance().post(XunFeiApiInterstitial.this, "http://ws.voiceads.cn/ad/request", httpRequest, new StringCallback() {
      @Override
      public void onFailure(Throwable e) {
        setLoaded(false);
        WJLog.LOGE(" interstitial error :" + e.toString());
      }

      @Override
      public void onSuccess(String response) {
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(response);
          WJLog.LOGE(" interstitial onSuccess :" + jsonObject.getString("rc"));
          // Only rc "70200" is bound, and any other value clears isLoaded. A JSONException, such
          // as a missing click_url, landing_url or adtype or an empty batch_ma, only prints the
          // stack trace and skips the bind.
          if ("70200".equals(jsonObject.getString("rc"))) {
            setLoaded(true);
            // Resets the optional fields so that an ad lacking them does not reuse the previous
            // ad's values.
            imageUrl = deepLink = instDownstartUrlString = instDownsuccUrlString = downloadType = null;
            JSONArray batchMa = jsonObject.getJSONArray("batch_ma");
            JSONObject json = batchMa.getJSONObject(0);
              clickUrl = json.getJSONArray("click_url");
              imprUrl = json.getJSONArray("impr_url");
            if (json.has("image")) {
                imageUrl = json.getString("image");
            } else if (json.has("icon")){
              imageUrl = json.getString("icon");
            }
              landingUrl = json.getString("landing_url");
              adtype = json.getString("adtype");
            if (json.has("deep_link")) {
                deepLink = json.getString("deep_link");
            }
            // Both arrays must be present, and each loop keeps only its last element as the report
            // URL.
            if (json.has("inst_downstart_url") && json.has("inst_downsucc_url") ) {
              JSONArray instDownstartUrl = json.getJSONArray("inst_downstart_url");
              JSONArray instDownsuccUrl = json.getJSONArray("inst_downsucc_url");
              if(instDownstartUrl != null && instDownsuccUrl != null ) {
                for(int i = 0 ; i < instDownstartUrl.length(); i ++) {
                    instDownstartUrlString = instDownstartUrl.getString(i);
                }
                for( int j =0 ; j < instDownsuccUrl.length() ; j ++) {
                    instDownsuccUrlString = instDownsuccUrl.getString(j);
                }
              }
            }
            if (json.has("download_type")) {
                downloadType = json.getString("download_type");
            }

            bindAd();
            // The window is added 500 ms later, and only if it is not already showing and the
            // latest response still counts as loaded. Repeated showNativeInt calls therefore
            // cannot add the view twice.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                if (!isShown && isLoaded()) {
                  manager.addView(interAdView, params);
                  isShown = true;
                }
              }
            }, 500);
          } else {
            setLoaded(false);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void bindAd() {
    showNativeData();
    // The click handler reads the fields when it runs, so it always acts on the newest ad. It
    // reports the click URLs first, then opens the deep link if an app can handle it, and
    // otherwise calls openLandPage.
    ivHalfInterstitial.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clickEvent();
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

  /**
   * Needs both landingUrl and adtype. For "download", landingUrl goes through Utils.getAnalyze
   * when download_type is "1". Other types open XunFeiApiWebActivity with the int_landingUrl extra
   * and type "interstitial".
   */
  private void openLandPage() {
    if (!TextUtils.isEmpty(landingUrl) && !TextUtils.isEmpty(adtype)) {
      if ("download".equals(adtype)) {

        if ( !TextUtils.isEmpty(downloadType) && "1".equals(downloadType) && downloadType != null ) {

          Utils.fileDownLoad(Utils.getAnalyze(landingUrl),fileDownLoadListener);

        } else {

          Utils.fileDownLoad(landingUrl,fileDownLoadListener);
        }
      } else {
        Intent intent = new Intent(activity, XunFeiApiWebActivity.class);
        intent.putExtra("int_landingUrl", landingUrl);
        intent.putExtra("type", "interstitial");
        WJLog.LOGE("int_landingUrl :" + landingUrl);
        activity.startActivity(intent);
      }
    }
  }

  /**
   * The start report goes out at most once, while the static Utils.isDownStart is still false; the
   * banner shares this flag. On success the success URL is reported before the APK is installed.
   */
  private FileDownLoadListener fileDownLoadListener = new FileDownLoadListener() {
    @Override
    public void onSuccess(String apkFilePath) {
      if (instDownsuccUrlString != null && !TextUtils.isEmpty(instDownsuccUrlString)) {
        Utils.getDownSuccess(instDownsuccUrlString, activity);
      }
      Utils.install(activity,apkFilePath);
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

  private void clickEvent() {
    if (clickUrl != null) {
        // Click URLs are reported in order, and a JSONException skips only that element.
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
