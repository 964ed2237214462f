// stand-in for the Tencent COS Android SDK's CosXmlServiceException (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.exception;

/**
 * The service answered with an error status.
 */
public class CosXmlServiceException extends Exception {
    private final int statusCode;
    private final String errorMessage;

    public CosXmlServiceException(int statusCode, String errorMessage) {
        super(statusCode + " " + errorMessage);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
