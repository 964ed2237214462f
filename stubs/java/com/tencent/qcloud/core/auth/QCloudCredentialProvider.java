// stand-in for the Tencent COS Android SDK's QCloudCredentialProvider (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.qcloud.core.auth;

/**
 * Supplies the key pair requests are signed with.
 */
public interface QCloudCredentialProvider {
    String getSecretId();

    String getSecretKey();

    /**
     * Seconds a signature stays valid.
     */
    long getKeyDuration();
}
