/*
 * Runs each POST on a cached thread pool and delivers its result on the main looper. post wraps
 * send, which builds the query string from urlParams and sends bodyParams as JSON. send treats any
 * non-2xx status as an IOException and reads the body as UTF-8. The single instance owns its pool
 * for the life of the process.
 */
package com.fenvabex.network.http;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.network.callback.StringCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and answers on it.
 */
public final class HttpUtils {

    private static final HttpUtils INSTANCE = new HttpUtils();
    /**
     * Milliseconds, used for both connecting and reading, so a stalled server fails after 15 s in
     * either phase.
     */
    private static final int TIMEOUT = 15000;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /** tag names who asks; nothing here cancels by it. */
    public void post(final Object tag, final String url, final HttpRequest request, final StringCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Result and error are copied into final locals so the main-thread Runnable can
                // capture them; exactly one of the two ends up set.
                String response = null;
                Throwable error = null;
                try {
                    response = send(url, request);
                } catch (Exception e) {
                    error = e;
                }
                final String body = response;
                final Throwable failure = error;
                // A new main-looper Handler per response, so callback code may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else {
                            callback.onSuccess(body);
                        }
                    }
                });
            }
        });
    }

    private static String send(String url, HttpRequest request) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : request.urlParams.entrySet()) {
            // The first param opens with '?' and the rest with '&'; keys and values are
            // form-encoded, so {q:"a b", n:"1"} gives ?q=a+b&n=1.
            query.append(query.length() == 0 ? '?' : '&')
                    .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Set before the custom headers, so a Content-Type entry in headerParams replaces it.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : request.headerParams.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                // A body is always written; an empty map is sent as {}.
                out.write(new JSONObject(request.bodyParams).toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Integer division on the status: 204 / 100 is 2 and passes, while 304 / 100 is 3 and
            // fails.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // In finally, so the connection is released on every path, errors included.
            connection.disconnect();
        }
    }
}
