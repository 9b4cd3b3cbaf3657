/*
 * Turns a successful string body into an object with Gson before calling the typed onSuccess; a
 * body Gson cannot parse goes to onFailure instead.
 */
package com.fenvabex.network.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Hears the response body mapped to T, the type that the subclass names.
 */
public abstract class BeanCallback<T> extends StringCallback {

    private static final Gson GSON = new Gson();

    public abstract void onSuccess(T content);

    @Override
    public final void onSuccess(String response) {
        // T is read from the direct subclass's generic superclass, so a subclass must be declared
        // like extends BeanCallback<AdRootResponse>; anonymous subclasses work the same way.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T content;
        try {
            content = GSON.fromJson(response, type);
        } catch (JsonParseException e) {
            onFailure(e);
            return;
        }
        onSuccess(content);
    }
}
