/*
 * Uploads files to and deletes files from a Tencent COS bucket through the COS SDK, and can bind a
 * custom domain before each upload. init creates the shared cosXmlService from the region and key
 * pair, and every other method depends on it. startUpload first binds config.customHost to the
 * bucket on an IO coroutine when one is set. It then goes back to the main thread and runs the
 * private uploadFile, which starts a TransferManager task. The progress and result listeners of
 * that task feed the UploadListener. The public uploadFile override deletes an object by key
 * instead.
 */
package name.sydalia.upload.server

import android.content.Context
import com.tencent.cos.xml.CosXmlServiceConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.MessageUtils
import name.sydalia.base.data.ErrorReporter
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.config.TencentConfig
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.form.TencentForm
import name.sydalia.upload.file.UploadInfo

/**
 * 腾讯对象存储
 */
internal class TencentServer(mContext: Context, mConfig: TencentConfig, mServer: PicServer) :
    BaseProvider<TencentForm, TencentConfig>(mContext, mConfig, mServer) {

    /**
     * Set only by init, and only when config.region is non-empty.
     */
    private var cosXmlService: com.tencent.cos.xml.CosXmlService? =
        null

    /**
     * This override deletes the object whose key is fileId from bucket config.repoName.
     */
    override fun uploadFile(fileId: String, value: String?, key: String?, callback: UploadCallback) {

        val deleteRequest = com.tencent.cos.xml.model.`object`.DeleteObjectRequest(
            config.repoName, fileId
        )
        // Host is the only header listed for signing on the delete request.
        val headers: MutableSet<String> = HashSet()
        headers.add("Host")
        deleteRequest.setSignParamsAndHeaders(null, headers)
        // When init never created the service, the elvis branch reports the failure and sends no
        // request.
        cosXmlService?.deleteObjectAsync(deleteRequest, TencentDeleteListener(callback))
            ?: callback.onFail("初始化异常，请退出后重试")
    }

    override fun init() {
        // Without a region the service is never created. Later deletes then report a failure, and uploads
        // report the -2 initialisation error.
        if (config.region.isEmpty()) {
            MessageUtils.messenger.showShort("请检查腾讯云配置，存储区域 region 不能为空")
            return
        }

        val builder = CosXmlServiceConfig.Builder()
        builder.setRegion(config.region)
        builder.setDebuggable(false)
        // Requests go over HTTPS, with SDK debug output turned off.
        builder.isHttps(true)


        val configuration: CosXmlServiceConfig = builder.builder()
        // The third argument is Int.MAX_VALUE widened to Long, 2147483647.
        val cosCredentialProvider = com.tencent.qcloud.core.auth.ShortTimeCredentialProvider(
            config.secretKey,
            config.secretValue, Int.MAX_VALUE.toLong()
        )
        cosXmlService = com.tencent.cos.xml.CosXmlService(context, configuration, cosCredentialProvider)
    }

    /**
     * This is a blocking network call, so startUpload only runs it on Dispatchers.IO. It adds one
     * enabled REST rule for config.customHost to bucket config.repoName, with forced CNAME
     * replacement. If cosXmlService is null, the !! throws, and startUpload's catch reports that
     * as a -1 error.
     */
    private fun putBucketDomain(): com.tencent.cos.xml.model.bucket.PutBucketDomainResult {
        val bucketDomain = com.tencent.cos.xml.model.tag.DomainConfiguration.DomainRule(
            "ENABLED",
            config.customHost,
            "REST"
        )
        bucketDomain.forcedReplacement = "CNAME"
        val putBucketDomainRequest = com.tencent.cos.xml.model.bucket.PutBucketDomainRequest(config.repoName)
        putBucketDomainRequest.addDomainRule(bucketDomain)
        return cosXmlService!!.putBucketDomain(putBucketDomainRequest)
    }

    /**
     * This private overload takes a File, so it is distinct from the uploadFile override that
     * deletes by key.
     */
    private fun uploadFile(file: File, callback: UploadListener) {

        val transferConfig = com.tencent.cos.xml.transfer.TransferConfig.Builder().build()
        val service = cosXmlService
        if (service == null) {
            callback.onError(buildError(-2, "初始化异常，请退出后重试", null))
            return
        }
        val uploadManager = com.tencent.cos.xml.transfer.TransferManager(service, transferConfig)
        // The key from getFileSignature names the object in the bucket and is also handed to
        // notifySuccess. A later delete therefore targets this same key.
        val cosPath = getFileSignature(file)
        val cosxmlTask = uploadManager.upload(
            config.repoName,
            cosPath,
            file.path, null
        )
        cosxmlTask.setCosXmlProgressListener(TencentProgressListener(callback))
        cosxmlTask.setCosXmlResultListener(object : com.tencent.cos.xml.listener.CosXmlResultListener {
            override fun onSuccess(
                request: com.tencent.cos.xml.model.CosXmlRequest,
                result: com.tencent.cos.xml.model.CosXmlResult
            ) {
                // The cast assumes the transfer task always returns COSXMLUploadTaskResult; any
                // other result type would throw ClassCastException here.
                notifySuccess(cosPath, result as com.tencent.cos.xml.transfer.COSXMLUploadTask.COSXMLUploadTaskResult, callback)
            }

            override fun onFail(
                request: com.tencent.cos.xml.model.CosXmlRequest, exception: com.tencent.cos.xml.exception.CosXmlClientException?,
                serviceException: com.tencent.cos.xml.exception.CosXmlServiceException?
            ) {
                // Each non-null exception gets its own onError, so the listener can see two errors
                // when both are set and none when both are null.
                exception?.let {
                    callback.onError(buildError(-2, it.message, it))
                    it.printStackTrace()
                }
                serviceException?.let {
                    callback.onError(buildError(-2, it.message, it))
                    it.printStackTrace()
                }
            }
        })
    }

    class TencentDeleteListener(private val callback: UploadCallback) : com.tencent.cos.xml.listener.CosXmlResultListener {
        override fun onSuccess(cosXmlRequest: com.tencent.cos.xml.model.CosXmlRequest, result: com.tencent.cos.xml.model.CosXmlResult) {
            callback.onSuccess()
        }

        /**
         * Either exception may be null, as in the upload listener.
         */
        override fun onFail(
            cosXmlRequest: com.tencent.cos.xml.model.CosXmlRequest,
            clientException: com.tencent.cos.xml.exception.CosXmlClientException?,
            serviceException: com.tencent.cos.xml.exception.CosXmlServiceException?
        ) {
            // The client message takes precedence, then the service errorMessage, then "". For
            // example, a null client exception and a service errorMessage of "NoSuchKey" fail with
            // "NoSuchKey".
            val errMsg =
                if (clientException?.message != null) clientException.message.toString() else if (serviceException?.errorMessage != null
                ) serviceException.errorMessage
                    .toString() else ""
            callback.onFail(errMsg)
        }
    }

    /**
     * url comes from the SDK's accessUrl, while fileId and fileServerPath both hold the object key
     * used in the upload.
     */
    private fun notifySuccess(fileId: String, uploadResult: com.tencent.cos.xml.transfer.COSXMLUploadTask.COSXMLUploadTaskResult, callback: UploadListener) {
        val result = CommonResult()
        result.fileId = fileId
        result.url = uploadResult.accessUrl
        result.picServer = PicServer.tencent
        result.fileServerPath = fileId
        callback.onSuccess(result)
    }

    override fun startUpload(info: UploadInfo, callback: UploadListener) {
        val file = info.getFile()
        // When a custom host is set, the domain rule is written again before every upload, and the
        // upload only starts once that call succeeds.
        if (config.customHost.isNotEmpty()) {
            // bind the custom domain off the main thread, then report back on it
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val result = putBucketDomain()
                    // The result handling moves back to the main thread, so the upload task and
                    // the callbacks start there.
                    GlobalScope.launch(Dispatchers.Main) {
                        // Only a 2xx code, from 200 through 299, lets the upload
                        // proceed.
                        if (result.httpCode in 200..299) {
                            uploadFile(file, callback)
                        } else {
                            val msg = "自定义域名出现了问题:${result.httpMessage}"
                            callback.onError(
                                buildError(
                                    result.httpCode,
                                    msg,
                                    Throwable(msg)
                                )
                            )
                            // A rejected domain rule is reported both to the listener and through
                            // ErrorReporter as a configuration error.
                            ErrorReporter.reportPicConfigError(msg)
                        }
                    }
                } catch (e: Exception) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val msg = "自定义域名出现了问题:${e.message}"
                        callback.onError(
                            buildError(
                                -1,
                                msg,
                                Throwable(msg)
                            )
                        )
                        ErrorReporter.reportPicConfigError(msg)
                    }
                }
            }
        } else {
            uploadFile(file, callback)
        }
    }

    private class TencentProgressListener(private val callback: UploadListener) :
        com.tencent.cos.xml.listener.CosXmlProgressListener {
        override fun onProgress(current: Long, total: Long) {
            // Starting from 1.0f forces float division, so current 512 of total 2048 gives 25.0,
            // sent as 25. A total of 0 yields NaN or Infinity, which toInt turns into 0 or
            // Int.MAX_VALUE.
            val rate = 1.0f * current / total * 100
            // SDK progress events are re-posted to the main thread before they reach the listener.
            GlobalScope.launch(Dispatchers.Main) {
                callback.onProgress(rate.toInt(), -1L)
            }
        }
    }

}
