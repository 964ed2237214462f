// stand-in for the Tencent COS Android SDK's CosXmlServiceConfig (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml;

/**
 * Region and scheme of the bucket hosts: bucket.cos.region.myqcloud.com.
 */
public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;
    private final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
        this.debuggable = builder.debuggable;
    }

    public String getRegion() {
        return region;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public String getProtocol() {
        return https ? "https" : "http";
    }

    /**
     * Host of one bucket in this region.
     */
    public String getHost(String bucket) {
        return bucket + ".cos." + region + ".myqcloud.com";
    }

    public static class Builder {
        private String region;
        private boolean https;
        private boolean debuggable;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
