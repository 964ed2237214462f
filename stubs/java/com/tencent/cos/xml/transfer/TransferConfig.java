// stand-in for the Tencent COS Android SDK's TransferConfig (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.transfer;

/**
 * Settings of the transfer manager; uploads here are always single PUTs.
 */
public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
