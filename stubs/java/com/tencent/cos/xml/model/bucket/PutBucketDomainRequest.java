// stand-in for the Tencent COS Android SDK's PutBucketDomainRequest (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.tag.DomainConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * PUT /?domain: binds the custom domains to the bucket.
 */
public class PutBucketDomainRequest extends CosXmlRequest {
    private final List<DomainConfiguration.DomainRule> rules = new ArrayList<>();

    public PutBucketDomainRequest(String bucket) {
        super(bucket, "");
    }

    public void addDomainRule(DomainConfiguration.DomainRule rule) {
        rules.add(rule);
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<DomainConfiguration>");
        for (DomainConfiguration.DomainRule rule : rules) {
            xml.append("<DomainRule><Status>").append(rule.status).append("</Status><Name>").append(rule.name)
                    .append("</Name><Type>").append(rule.type).append("</Type>");
            if (rule.forcedReplacement != null) {
                xml.append("<ForcedReplacement>").append(rule.forcedReplacement).append("</ForcedReplacement>");
            }
            xml.append("</DomainRule>");
        }
        return xml.append("</DomainConfiguration>").toString();
    }
}
