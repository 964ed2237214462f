// stand-in for the Tencent COS Android SDK's ShortTimeCredentialProvider (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.qcloud.core.auth;

/**
 * A permanent SecretId/SecretKey pair used to sign each request for keyDuration seconds.
 */
public class ShortTimeCredentialProvider implements QCloudCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long keyDuration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.keyDuration = keyDuration;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public long getKeyDuration() {
        return keyDuration;
    }
}
