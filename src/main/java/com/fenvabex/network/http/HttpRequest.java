/*
 * Collects what a POST needs in three insertion-ordered maps. ClientBuilder fills them and build
 * hands those same maps over, and HttpUtils.send, in the same package, reads the fields directly.
 */
package com.fenvabex.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's headers, URL params (sent in the query) and body params (sent as a JSON body).
 */
public class HttpRequest {

    final Map<String, String> headerParams;
    final Map<String, String> urlParams;
    final Map<String, Object> bodyParams;

    /**
     * The maps are shared, not copied, so changing the builder after build also changes the built
     * request.
     */
    private HttpRequest(ClientBuilder builder) {
        headerParams = builder.headerParams;
        urlParams = builder.urlParams;
        bodyParams = builder.bodyParams;
    }

    public static class ClientBuilder {

        /**
         * LinkedHashMap keeps insertion order, so params added as a then b go out as ?a=1&b=2.
         */
        private final Map<String, String> headerParams = new LinkedHashMap<>();
        private final Map<String, String> urlParams = new LinkedHashMap<>();
        private final Map<String, Object> bodyParams = new LinkedHashMap<>();

        /**
         * A repeated key replaces the earlier value; it does not add a second header.
         */
        public ClientBuilder addHeaderParams(String key, String value) {
            headerParams.put(key, value);
            return this;
        }

        public ClientBuilder addUrlParams(String key, String value) {
            urlParams.put(key, value);
            return this;
        }

        public ClientBuilder addBodyParams(Map<String, Object> params) {
            // putAll merges, so a later map overwrites keys it shares with an earlier one.
            bodyParams.putAll(params);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
