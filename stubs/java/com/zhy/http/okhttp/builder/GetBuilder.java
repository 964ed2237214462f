// stand-in for com.zhy okhttputils' GetBuilder (not served by Maven Central): the members its callers use
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a GET: the url and headers.
 */
public class GetBuilder {

    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, headers, new LinkedHashMap<>(), new ArrayList<>(), false);
    }
}
