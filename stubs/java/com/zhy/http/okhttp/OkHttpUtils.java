// stand-in for com.zhy okhttputils' OkHttpUtils (not served by Maven Central): initClient, which keeps the client, and post()
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpClient client;

    /**
     * Sets the shared OkHttpClient that the utility's requests go through.
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * The shared client, or a default one when none was set.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    /**
     * Starts a form POST: url, headers, params and files, then build().execute(callback).
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Starts a GET: url, then build().execute() on the calling thread.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
