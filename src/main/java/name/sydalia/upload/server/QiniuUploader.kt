/*
 * Uploads images to a Qiniu bucket through the SDK's UploadManager and deletes them with a signed
 * request to the Qiniu management API. init must run before startUpload, because it builds the
 * UploadManager that startUpload dereferences. startUpload signs an upload token for the bucket
 * and key, streams progress through QiniuProgressHandler, and lets the SDK poll the canceled flag
 * through a cancellation signal. It builds the public URL from customHost, the key and urlOptions.
 * Delete replies go through QiniuDeleteCallback.
 */
package name.sydalia.upload.server

import android.content.Context
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.qiniu.android.utils.UrlSafeBase64
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.auth.QiniuSigner
import name.sydalia.upload.config.QiniuConfig
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.form.QiniuForm
import name.sydalia.upload.file.UploadInfo
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class QiniuUploader(mContext: Context, mConfig: QiniuConfig, mServer: PicServer) : BaseProvider<QiniuForm, QiniuConfig>(mContext, mConfig, mServer) {

    private var uploadManager: UploadManager? = null

    /**
     * The cancellation signal of every upload reads this flag; while it stays false, the SDK keeps
     * uploading.
     */
    private var canceled: Boolean? = false

    override fun init() {
        // Configures HTTPS, a connect timeout of 10 and a response timeout of 60. The null
        // recorder keeps no resume record between attempts.
        val config = Configuration.Builder().connectTimeout(10).useHttps(true).responseTimeout(60).recorder(null).build()
        uploadManager = UploadManager(config, 3)
    }


    override fun startUpload(info: UploadInfo, listener: UploadListener) {
        val fileToUpload = info.getFile()
        // The two nulls leave custom params and the MIME type unset, and true asks the SDK to
        // check the CRC of the upload.
        val options = UploadOptions(null, null, true, QiniuProgressHandler(listener), object : UpCancellationSignal {
            override fun isCancelled(): Boolean {
                return canceled!!
            }
        })

        val filePath = getFileSignature(fileToUpload)
        // QiniuSigner builds the token from secretKey and secretValue, scoped to the bucket in
        // repoName and the key filePath.
        val uptoken = QiniuSigner.create(config.secretKey, config.secretValue).uploadToken(config.repoName, filePath)
        uploadManager!!.put(fileToUpload, filePath, uptoken, object : UpCompletionHandler {
            override fun complete(s: String?, info: ResponseInfo?, jsonObject: JSONObject?) {
                if (info!!.isOK) {
                    try {
                        // The reply JSON carries the stored key. If the key is missing, a
                        // JSONException is thrown, and the catch below reports it as a failure.
                        val imagePath = jsonObject!!.getString("key")
                        val result = CommonResult()
                        result.fileId = imagePath
                        result.deleteUrl = uptoken
                        result.fileServerPath = filePath
                        // 自定义域名可能已带结尾的斜杠
                        if (config.customHost.endsWith("/")) {
                            result.url = config.customHost + filePath + config.urlOptions
                        } else {
                            result.url = config.customHost + "/" + filePath + config.urlOptions
                        }
                        result.picServer = PicServer.qiniu
                        listener.onSuccess(result)
                    } catch (e: JSONException) {
                        reportFailure(e.message, listener)
                    }

                } else {
                    // A non-OK reply reports the SDK's error text.
                    reportFailure(info.error, listener)
                }
            }
        }, options)
    }

    /**
     * Every failure uses code -2 and wraps the message in parentheses; for example, the message
     * timeout gives 上传图片失败(timeout).
     */
    private fun reportFailure(msg: String?, listener: UploadListener) {
        listener.onError(buildError(-2, "上传图片失败($msg)", null))
    }

    override fun uploadFile(fileId: String, owner: String?, branch: String?, callback: UploadCallback) {
        // The entry is the URL-safe base64 of bucket:key, for example of "pics:a.png". The token
        // is signed over /delete/ plus that entry plus a newline, which is the request path
        // followed by an empty body.
        val md5Encode = UrlSafeBase64.encodeToString("" + config.repoName + ":" + fileId)
        val accessTokenUrl = "/delete/$md5Encode" + "\n"
        val token = QiniuSigner.create(config.secretKey, config.secretValue).sign(accessTokenUrl)
        val deleteUrl = "https://rs.qbox.me/delete/$md5Encode"
        // The POST sends no form fields; the QBox Authorization header carries the signed token.
        OkHttpUtils.post()
                .url(deleteUrl)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Authorization", "QBox $token")
                .build()
                .execute(QiniuDeleteCallback(callback))
    }

    /**
     * Any response string is reported as success, whatever its content. onError reports failure,
     * with a fixed message when no exception is given.
     */
    internal class QiniuDeleteCallback(private val callback: UploadCallback) : StringCallback() {

        override fun onError(call: Call?, e: Exception?, id: Int) {
            if(e == null) {
                callback.onFail("删除出现了问题")
            } else {
                callback.onFail(e.message)
            }

        }

        override fun onResponse(response: String?, id: Int) {
            callback.onSuccess()
        }

    }

    internal class QiniuProgressHandler(private val listener: UploadListener) : UpProgressHandler {
        /**
         * percent is a fraction from 0 to 1, scaled to 0–100; 0.437 becomes 43 because toInt
         * truncates.
         */
        override fun progress(key: String?, percent: Double) {
            listener.onProgress((percent * 100).toInt(), -1)
        }
    }

}
