// stand-in for com.zhy okhttputils' OkHttpUtils (not served by Maven Central): only initClient, which keeps the client
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpClient client;

    /**
     * Sets the shared OkHttpClient that the utility's requests go through.
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
