/*
 * Uploads files to an Upyun bucket through the Upyun SDK's form upload, and removes files through
 * a signed Retrofit DELETE. init creates the service that uploadFile uses to send that DELETE.
 * startUpload stores the file under its signature key and reports progress through
 * UpyunProgressListener. On success it returns a CommonResult whose id, delete key and server path
 * are all that key.
 */
package name.sydalia.upload.server

import android.content.Context
import com.orhanobut.logger.Logger
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.config.UpyunConfig
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.form.UpyunForm
import name.sydalia.upload.file.UploadInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class UpyunUploader(mContext: Context, mConfig: UpyunConfig, mServer: PicServer) :
    BaseProvider<UpyunForm, UpyunConfig>(mContext, mConfig, mServer) {

    /**
     * Set by init; uploadFile expects it to be set.
     */
    private var service: UpyunService? = null


    override fun init() {
        service = Retrofit.Builder()
            .baseUrl(server.baseUrl)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
            .create(UpyunService::class.java)
    }

    override fun uploadFile(fileId: String, path: String?, extra: String?, callback: UploadCallback) {
        val userName = config.secretKey
        // sign and formUpload both receive the MD5 of secretValue as the password.
        val password = com.upyun.library.utils.UpYunUtils.md5(config.secretValue)
        val date = DateHeader.now()
        // the signature must be built from the same date that is sent in the Date header
        val authorization = com.upyun.library.utils.UpYunUtils.sign("DELETE", date, "/${config.repoName}/$path", userName, password, "")
        service!!.deleteFile(config.repoName, fileId, date, authorization)
            .enqueue(UpyunDeleteCallback(callback))
    }

    class UpyunProgressListener(private val listener: UploadListener) : com.upyun.library.listener.UpProgressListener {
        override fun onRequestProgress(uploaded: Long, total: Long) {
            // Gives a whole percent: 512 of 2048 bytes gives 0.25 × 100 = 25. The 1f factor forces
            // float division, and a zero total gives NaN, which toInt turns into 0.
            val progress = (1f * uploaded / total * 100).toInt()
            listener.onProgress(progress, total)
        }
    }

    class UpyunDeleteCallback(private val callback: UploadCallback) :
        Callback<Unit> {
        override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
            Logger.t("Cloud").d("response")
            // Any 2xx counts as deleted; every other status reports a fixed message in place of
            // the server's error.
            if (response.isSuccessful) {
                callback.onSuccess("suc")
                return
            }
            callback.onFail("又拍云暂不支持删除，请手动选择删除。")
        }

        override fun onFailure(call: Call<Unit>, e: Throwable) {
            Logger.t("Cloud").d("fail")
            callback.onFail(e.message)
        }
    }

    override fun startUpload(info: UploadInfo, callback: UploadListener) {
        val userName = config.secretKey
        val password = config.secretValue
        val f = info.getFile()
        val listener = UpyunProgressListener(callback)

        val completeListener = com.upyun.library.listener.UpCompleteListener { success, result, error ->
            if (success) {
                // The signature is used as save key, id, delete key and server path, so one value
                // locates the stored object; the URL is customHost, a slash, that key and
                // urlOptions.
                val fileSignature = getFileSignature(f)
                val r = CommonResult()
                r.fileId = fileSignature
                r.deleteUrl = fileSignature
                r.url = config.customHost + "/" + getFileSignature(f) + config.urlOptions
                r.picServer = PicServer.upyun
                r.fileServerPath = fileSignature
                callback.onSuccess(r)
            } else {
                callback.onError(buildError(-1, error.message, error))
            }
        }
        val bucket = config.repoName
        val map = mutableMapOf<String, Any>()
        map["bucket"] = bucket
        map["save-key"] = getFileSignature(f)
        map["content-length"] = f.length()
        // Unix time in seconds: now plus the SDK's EXPIRATION.
        map["expiration"] = System.currentTimeMillis() / 1000 + com.upyun.library.common.UpConfig.EXPIRATION
        com.upyun.library.common.UploadEngine.getInstance().formUpload(
            f,
            map,
            userName,
            com.upyun.library.utils.UpYunUtils.md5(password),
            completeListener,
            listener
        )
    }
}
