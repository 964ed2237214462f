// stand-in for the Tencent COS Android SDK's COSXMLUploadTask (com.qcloud.cos:cos-android, not served by Maven Central)
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * One running upload.
 */
public class COSXMLUploadTask extends CosXmlRequest {
    private final String srcPath;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;

    /**
     * In this stub the task only holds the bucket, paths and listeners and is sent as one request;
     * the SDK's task runs the upload itself and can also pause, resume or cancel it.
     */
    COSXMLUploadTask(String bucket, String cosPath, String srcPath) {
        super(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
    }

    public void notifyProgress(long complete, long target) {
        CosXmlProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    public void notifySuccess(CosXmlResult result) {
        CosXmlResultListener listener = resultListener;
        if (listener != null) {
            listener.onSuccess(this, result);
        }
    }

    public void notifyFail(CosXmlClientException clientException, CosXmlServiceException serviceException) {
        CosXmlResultListener listener = resultListener;
        if (listener != null) {
            listener.onFail(this, clientException, serviceException);
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
