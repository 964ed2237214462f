// stand-in for the Tencent COS Android SDK's CosXmlProgressListener (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.listener;

/**
 * Bytes sent so far out of the total.
 */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
