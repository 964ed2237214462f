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

    private var cosXmlService: com.tencent.cos.xml.a? =
        null

    override fun deleteFile(fileId: String, value: String?, key: String?, callback: UploadCallback) {

        val deleteRequest = com.tencent.cos.xml.h.d.h_2(
            config.repoName, fileId
        )
        val headers: MutableSet<String> = HashSet()
        headers.add("Host")
        deleteRequest.x(null, headers)
        cosXmlService!!.f(deleteRequest, TencentDeleteListener(callback))
    }

    override fun init() {
        // Without a region the service is never created. Later deletes then throw, and uploads
        // report the -2 initialisation error.
        if (config.region.isEmpty()) {
            MessageUtils.messenger.showShort("请检查腾讯云配置，存储区域 region 不能为空")
            return
        }

        val builder = CosXmlServiceConfig.b()
        builder.y(config.region)
        builder.x(false)
        builder.w(true)


        val configuration: CosXmlServiceConfig = builder.v()
        val cosCredentialProvider = g.e.a.a.a.m_2(
            config.secretKey,
            config.secretValue, Int.MAX_VALUE
        )
        cosXmlService = com.tencent.cos.xml.a(context, configuration, cosCredentialProvider)
    }

    /**
     * Runs synchronously, and startUpload calls it only on the IO dispatcher. If the service is
     * missing, the !! throws; the caller's catch reports that.
     */
    private fun putBucketDomain(): com.tencent.cos.xml.h.c.c {
        val bucketDomain = com.tencent.cos.xml.h.e.d_2.a(
            "ENABLED",
            config.customHost,
            "REST"
        )
        bucketDomain.d = "CNAME"
        val putBucketDomainRequest = com.tencent.cos.xml.h.c.b(config.repoName)
        putBucketDomainRequest.A(bucketDomain)
        return cosXmlService!!.p(putBucketDomainRequest)
    }

    private fun uploadFile(file: File, callback: UploadListener) {

        val transferConfig = com.tencent.cos.xml.j.g_2.a().e()
        // A local copy, so the null check still holds for the rest of the method.
        val service = cosXmlService
        if (service == null) {
            callback.onError(buildError(-2, "初始化异常，请退出后重试", null))
            return
        }
        val uploadManager = com.tencent.cos.xml.j.h_2(service, transferConfig)
        // This path is reused as both fileId and fileServerPath in notifySuccess.
        val cosPath = getUploadPath(file)
        val cosxmlTask = uploadManager.a(
            config.repoName,
            cosPath,
            file.path, null
        )
        cosxmlTask.j(TencentProgressListener(callback))
        cosxmlTask.k(object : com.tencent.cos.xml.g.b {
            override fun b(
                request: com.tencent.cos.xml.h.a,
                result: com.tencent.cos.xml.h.b
            ) {
                // An unchecked cast that throws if the SDK returns a different result type.
                notifySuccess(cosPath, result as com.tencent.cos.xml.j.b.p, callback)
            }

            override fun a(
                request: com.tencent.cos.xml.h.a, exception: com.tencent.cos.xml.f.a?,
                serviceException: com.tencent.cos.xml.f.b?
            ) {
                // Both exceptions are checked separately. If both are present, onError is called
                // twice.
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

    class TencentDeleteListener(private val callback: UploadCallback) : com.tencent.cos.xml.g.b {
        override fun b(cosXmlRequest: com.tencent.cos.xml.h.a, result: com.tencent.cos.xml.h.b) {
            callback.onSuccess()
        }

        /**
         * Both exceptions are declared non-null here, unlike in the upload listener. A null
         * argument fails Kotlin's parameter check before this body runs.
         */
        override fun a(
            cosXmlRequest: com.tencent.cos.xml.h.a,
            clientException: com.tencent.cos.xml.f.a,
            serviceException: com.tencent.cos.xml.f.b
        ) {
            // Uses the client message first, then k() of the service exception, else an empty
            // string.
            val errMsg =
                if (clientException.message != null) clientException.message.toString() else if (serviceException.k() != null
                ) serviceException.k()
                    .toString() else ""
            callback.onFail(errMsg)
        }
    }

    private fun notifySuccess(fileId: String, uploadResult: com.tencent.cos.xml.j.b.p, callback: UploadListener) {
        val result = CommonResult()
        result.fileId = fileId
        result.url = uploadResult.d
        result.picServer = PicServer.tencent
        result.fileServerPath = fileId
        callback.onSuccess(result)
    }

    override fun startUpload(info: UploadInfo, callback: UploadListener) {
        val file = info.getFile()
        if (config.customHost.isNotEmpty()) {
            // bind the custom domain off the main thread, then report back on it
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val result = putBucketDomain()
                    // The result is handled on the main thread, so uploadFile and the callbacks
                    // run there.
                    GlobalScope.launch(Dispatchers.Main) {
                        // The range is inclusive, so any code from 200 through 300 lets the upload
                        // proceed.
                        if (result.a_4 in 200..300) {
                            uploadFile(file, callback)
                        } else {
                            val msg = "自定义域名出现了问题:${result.b}"
                            callback.onError(
                                buildError(
                                    result.a_4,
                                    msg,
                                    Throwable(msg)
                                )
                            )
                            // Besides the callback, a failed domain binding is also sent to
                            // ErrorReporter.
                            ErrorReporter.reportPicConfigError(msg)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the binding, including a missing service, is reported
                    // with code -1 instead of crashing the IO coroutine.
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
        com.tencent.cos.xml.g.a {
        override fun onProgress(current: Long, total: Long) {
            // For example, 512 of 2048 bytes gives 25. If total is 0, the result is NaN (current
            // 0) or Infinity, and toInt turns these into 0 or Int.MAX_VALUE.
            val rate = 1.0f * current / total * 100
            // Each progress event starts its own coroutine to reach the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                callback.onProgress(rate.toInt(), -1L)
            }
        }
    }

}
