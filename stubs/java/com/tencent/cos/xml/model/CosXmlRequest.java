// stand-in for the Tencent COS Android SDK's CosXmlRequest (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.model;

import java.util.Set;

/**
 * A request on one object (or on the bucket when the path is empty).
 */
public abstract class CosXmlRequest {
    protected final String bucket;
    protected final String cosPath;
    private Set<String> signHeaders;

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath == null ? "" : cosPath;
    }

    public String getBucket() {
        return bucket;
    }

    /**
     * Path of the object, always starting with "/".
     */
    public String getPath() {
        return cosPath.startsWith("/") ? cosPath : "/" + cosPath;
    }

    /**
     * Which query parameters and headers go into the signature; only the headers are used here.
     */
    public void setSignParamsAndHeaders(Set<String> signParams, Set<String> signHeaders) {
        this.signHeaders = signHeaders;
    }

    public Set<String> getSignHeaders() {
        return signHeaders;
    }
}
