/*
 * HttpUtils calls exactly one of these two methods, once per request, on the main looper.
 */
package com.fenvabex.network.callback;

/**
 * Hears the outcome of a request on the main thread: the response body, or why it failed (a
 * status outside 2xx fails with a message that starts with "HTTP").
 */
public abstract class StringCallback {

    public abstract void onSuccess(String response);

    public abstract void onFailure(Throwable throwable);
}
