// stand-in for the Tencent COS Android SDK's PutBucketDomainResult (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlResult;

public class PutBucketDomainResult extends CosXmlResult {
}
