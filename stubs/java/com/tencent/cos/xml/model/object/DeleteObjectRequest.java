// stand-in for the Tencent COS Android SDK's DeleteObjectRequest (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

/**
 * DELETE of one object.
 */
public class DeleteObjectRequest extends CosXmlRequest {
    public DeleteObjectRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
