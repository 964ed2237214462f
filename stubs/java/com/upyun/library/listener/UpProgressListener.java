// stand-in for the Upyun Android SDK's UpProgressListener (com.upyun:upyun-android-sdk, not served by Maven Central)
package com.upyun.library.listener;

/**
 * Upload progress in bytes written so far out of the request length.
 */
public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
