// stand-in for com.zhy okhttputils' Callback (not served by Maven Central): the members its callers use
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a request, delivered on the main thread: upload progress, then either onResponse
 * with the parsed body or onError.
 */
public abstract class Callback<T> {

    /**
     * Upload progress: the fraction written so far (0 to 1) and the body length.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Runs on the calling (network) thread, turning the response into T.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
