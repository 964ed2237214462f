// stand-in for the Tencent COS Android SDK's TransferManager (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

/**
 * Starts uploads of local files.
 */
public class TransferManager {
    private final CosXmlService cosXmlService;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    /**
     * Uploads srcPath to cosPath; the task starts at once and reports to the listeners set on it.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(bucket, cosPath, srcPath);
        cosXmlService.putObject(task);
        return task;
    }
}
