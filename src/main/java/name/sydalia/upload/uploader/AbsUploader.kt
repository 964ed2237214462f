/*
 * Base uploader that posts one file as multipart form data through OkHttpUtils. The URL is the
 * server's baseUrl plus a subclass suffix, the headers come from the subclass, and the file part
 * is named by the server's fieldName. Progress, errors and results reach the UploadListener from
 * the StringCallback. A sogou response body is used as the image URL as-is. Any other body is
 * parsed with Gson into the class named by resultClassName, and that result's isSuccess decides
 * between onSuccess and onError.
 */
package name.sydalia.upload.uploader

import com.orhanobut.logger.Logger

import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.entity.AbsResult
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.entity.SogouResult
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.server.ServerUploader

abstract class AbsUploader<Result : AbsResult>(private val server: PicServer) : ServerUploader {

    fun applyConfig(config: AbsConfig<*>?) {
    }

    override fun delete(fileId: String, token: String?, key: String?): Boolean {
        return super.delete(fileId, token, key)
    }

    override fun deleteAsync(
        fileId: String,
        token: String?,
        key: String?,
        callback: UploadCallback
    ) {
        // Fails at once without any network call.
        callback.onFail("暂不支持删除")
    }

    override fun upload(info: UploadInfo, listener: UploadListener, config: AbsConfig<*>?) {

        val file = info.getFile()
        val request = OkHttpUtils.post().url(getUploadUrl())
            .headers(getHeaders()).addFile(server.fieldName, file.name, file)
            .params(params)
            .build()
        request.execute(object : StringCallback() {
            override fun inProgress(progress: Float, total: Long, id: Int) {
                super.inProgress(progress, total, id)
                // Scales progress by 100 and truncates, so 0.375 is reported as 37.
                listener.onProgress((progress * 100).toInt(), total)
            }

            override fun onError(call: okhttp3.Call, e: Exception, id: Int) {
                val error = PicUploadError()
                // The code is the OkHttpUtils request id, not an HTTP status.
                error.code = id
                error.msg = "上传图片失败(" + e.message + ")"
                error.server = server
                error.mException = e
                listener.onError(error)
                Logger.t("AbsUploader").e("responseContent:" + e.message)
            }

            override fun onResponse(response: String, id: Int) {
                Logger.t("AbsUploader").d("responseContent:$response")

                var result: AbsResult? = null
                var exp: Exception? = null

                // The body is wrapped unparsed as the image URL, with an empty message.
                if (server == PicServer.sogou) {
                    val sogouResult = SogouResult()
                    sogouResult.msg = ""
                    sogouResult.imgurl = response
                    result = sogouResult
                } else {
                    try {
                        // resultClassName must name an AbsResult subclass. Only
                        // ClassNotFoundException and JsonSyntaxException are caught here, and both
                        // leave result null.
                        result = com.google.gson.Gson().fromJson(
                            response,
                            Class.forName(server.resultClassName)
                        ) as AbsResult
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                        exp = e
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        exp = e
                    }

                }

                if (result != null && result.isSuccess) {
                    val commonResult = result.result
                    // The server is set on the common result before the listener receives it.
                    commonResult.picServer = server
                    listener.onSuccess(commonResult)
                } else {
                    val error = PicUploadError()
                    if (result == null) {
                        var errorMsg = exp?.message ?: ""
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "图床服务器异常"
                        }
                        // Code 505 marks a body that could not be parsed. The message is the
                        // exception's, or the fixed text when there is none.
                        error.code = 505
                        error.msg = errorMsg
                    } else {
                        // A parsed but unsuccessful result passes on its own code and message.
                        error.code = result.code()
                        error.msg = result.msg()
                    }
                    error.server = server
                    error.mException = exp
                    listener.onError(error)
                }
            }
        })


    }

    protected open fun getUploadUrl(): String {
        // Subclasses change the endpoint by overriding getUrlSuffix or this whole method.
        return server.baseUrl + getUrlSuffix()
    }

    protected open fun getUrlSuffix(): String {
        return ""
    }


    abstract fun getHeaders(): Map<String, String>


    /**
     * Always empty and not open, so no extra form fields are sent.
     */
    val params: Map<String, String>
        get() = emptyMap()

}
