// stand-in for the Tencent COS Android SDK's CosXmlResult (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.model;

/**
 * Status of the answer and the object's address.
 */
public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
}
