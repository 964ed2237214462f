// stand-in for the Tencent COS Android SDK's DomainConfiguration (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.model.tag;

/**
 * Custom domains of a bucket.
 */
public class DomainConfiguration {

    public static class DomainRule {
        public String status;
        public String name;
        public String type;
        public String forcedReplacement;

        public DomainRule(String status, String name, String type) {
            this.status = status;
            this.name = name;
            this.type = type;
        }
    }
}
