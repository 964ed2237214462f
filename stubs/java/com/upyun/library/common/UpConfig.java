// stand-in for the Upyun Android SDK's UpConfig (com.upyun:upyun-android-sdk, not served by Maven Central)
package com.upyun.library.common;

/**
 * Settings of the form upload.
 */
public class UpConfig {
    /**
     * Offset in seconds added to the current time for a policy's expiration.
     */
    public static long EXPIRATION = 30 * 60;

    /**
     * Host of the form upload API; the bucket is the path.
     */
    public static String FORM_HOST = "https://v0.api.upyun.com";
}
