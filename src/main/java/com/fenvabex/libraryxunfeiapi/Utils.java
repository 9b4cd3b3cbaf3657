/*
 * Ad-side helpers: fire-and-forget event reports through HttpUtils, device and intent checks, and
 * URL fetches on one shared cached thread pool. getAnalyze turns a landing URL into the real
 * download link by reading a JSON answer synchronously. fileDownLoad streams a link into the
 * downloads folder and reports back through a main-thread Handler, and install hands the saved APK
 * to the system. Both fetches share copy, which reads a URL in 8 KB pieces.
 */
package com.fenvabex.libraryxunfeiapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.AppInfoUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wj.utils.WJLog;

public class Utils {

    /** Set once the running download's start has been reported; each download clears it. */
    public static boolean isDownStart;

    /**
     * One cached pool serves both getAnalyze and fileDownLoad; idle threads are reused and new
     * ones are made while all are busy, so several downloads can run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static String getXunFeiApiAppId() {
        // Reads the manifest meta-data through UtilsManager's context, so UtilsManager.init must
        // have run first.
        return AppInfoUtils.getMetaDataString("XUNFEI_API_APP_ID");
    }

    public static void getExposure(String url, Context context) {
        report("exposure", url, context);
    }

    public static void getReportClick(String url, Context context) {
        report("click", url, context);
    }

    public static void getDownStart(String url, Context context) {
        report("download start", url, context);
    }

    public static void getDownSuccess(String url, Context context) {
        report("download success", url, context);
    }

    /**
     * The four public report methods differ only in this label, which appears just in the log
     * lines; each sends a POST with no headers, query or body params, and the outcome is only
     * logged, never returned.
     */
    private static void report(final String event, final String url, Context context) {
        // The context is passed as HttpUtils' tag, which HttpUtils does not use to cancel
        // anything.
        HttpUtils.getInstance().post(context, url, new HttpRequest.ClientBuilder().build(), new StringCallback() {
            @Override
            public void onSuccess(String response) {
                WJLog.LOGD(event + " reported: " + url);
            }

            @Override
            public void onFailure(Throwable throwable) {
                WJLog.LOGE(event + " report failed: " + throwable);
            }
        });
    }

    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        // True when at least one activity resolves the intent; a caller can check this before
        // startActivity to avoid ActivityNotFoundException.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether this device is of the given brand. */
    public static boolean getBuild(Context context, String brand) {
        // Case is ignored, so "ABC" matches a device whose Build.BRAND is "abc".
        boolean isBrand = brand.equalsIgnoreCase(Build.BRAND);
        WJLog.LOGD("device brand " + Build.BRAND + (isBrand ? " is " : " is not ") + brand);
        return isBrand;
    }

    /**
     * The real download URL behind a download_type "1" landing URL: data.dstlink of its JSON
     * answer, or null when it can't be had. It is fetched on a worker thread while the caller waits.
     */
    public static String getAnalyze(final String landingUrl) {
        try {
            // get blocks the calling thread until the worker finishes; any network, JSON or
            // interruption error lands in the catch below and gives null.
            return EXECUTOR.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(landingUrl, body, null);
                    // An answer of {"data":{"dstlink":"X"}} gives X; a missing data object or
                    // dstlink key throws JSONException, which also yields null.
                    return new JSONObject(body.toString("UTF-8")).getJSONObject("data").getString("dstlink");
                }
            }).get();
        } catch (Exception e) {
            WJLog.LOGE("download link not resolved: " + e);
            return null;
        }
    }

    /** Downloads url into the public downloads folder, off the main thread. */
    public static void fileDownLoad(final String url, final FileDownLoadListener listener) {
        // Cleared before the worker starts, so it follows the newest download; concurrent
        // downloads share this one flag.
        isDownStart = false;
        // A main-looper Handler, so both listener calls run on the UI thread whatever worker
        // thread does the copy.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // The result of mkdirs is not checked; if the folder is still missing, opening
                    // the file below throws IOException and the download ends in the log.
                    dir.mkdirs();
                    final File file = new File(dir, new File(new URL(url).getPath()).getName());
                    try (OutputStream out = new FileOutputStream(file)) {
                        // Progress is posted once per read chunk and carries no byte counts, so
                        // the listener only learns that data is arriving.
                        copy(url, out, new Runnable() {
                            @Override
                            public void run() {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress();
                                    }
                                });
                            }
                        });
                    }
                    // Posted after try-with-resources has closed the stream, so the file is
                    // complete when onSuccess receives its path.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    WJLog.LOGE("download failed: " + e);
                }
            }
        });
    }

    /** Copies what url answers into out, running onChunk after each piece. */
    private static void copy(String url, OutputStream out, Runnable onChunk) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream and may fill less than the buffer, which is
            // why only the first n bytes are written.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                if (onChunk != null) {
                    onChunk.run();
                }
            }
        }
    }

    /** Asks the system to install the downloaded APK. */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
