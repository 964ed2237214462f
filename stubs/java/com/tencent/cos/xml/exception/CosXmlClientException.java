// stand-in for the Tencent COS Android SDK's CosXmlClientException (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.exception;

/**
 * A failure on this side: network, file or signing.
 */
public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
