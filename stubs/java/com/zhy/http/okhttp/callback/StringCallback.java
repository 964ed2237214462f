// stand-in for com.zhy okhttputils' StringCallback (not served by Maven Central): the members its callers use
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * Hands the response body over as a string.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
