// stand-in for the Upyun Android SDK's UpCompleteListener (com.upyun:upyun-android-sdk, not served by Maven Central)
package com.upyun.library.listener;

import okhttp3.Response;

/**
 * End of an upload: success, the server's response (null on a network error) and the error.
 */
public interface UpCompleteListener {
    void onComplete(boolean isSuccess, Response response, Exception error);
}
