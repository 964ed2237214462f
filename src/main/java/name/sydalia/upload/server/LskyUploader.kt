/*
 * Uploads, lists and deletes images on an Lsky host through the LskyService Retrofit interface,
 * passing secretKey2 as the credential on every call. startUpload sends the file as a multipart
 * "image" part, keeps the call in uploadCall so it can be cancelled, and turns the reply body into
 * a CommonResult. uploadFile and listItems queue delete and list calls, and the nested
 * LskyDeleteCallback and LskyListCallback translate their replies for the caller. Each call goes
 * through service?., so while the service is null nothing is sent and no callback fires.
 */
package name.sydalia.upload.server

import android.content.Context
import com.google.gson.Gson
import name.sydalia.base.BaseUtils
import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.activity.entity.lsky.Lsky
import name.sydalia.upload.activity.entity.lsky.LskyServerListResult
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.config.TokenConfig
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.form.LskyForm
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.cloud.api.LskyService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LskyUploader(mContext: Context, mConfig: LskyConfig, mServer: PicServer) : TokenProvider<LskyForm, TokenConfig<LskyForm>, LskyService>(mContext, mConfig, mServer) {
    /**
     * Holds the latest upload request; each startUpload replaces it, and callers can read it to
     * cancel the upload.
     */
    var uploadCall: Call<LskyServerListResult<Lsky.UploadResult>>? = null
        private set

    /**
     * Sends a delete for fileId, which is the image id that startUpload stores from the upload
     * reply. The outcome is reported through LskyDeleteCallback.
     */
    override fun uploadFile(fileId: String, owner: String?, branch: String?, callback: UploadCallback) {
        service?.deleteImage(secretKey2, fileId)?.enqueue(LskyDeleteCallback(callback))
    }

    override fun listItems(path: String, callback: ResultCallback<List<IManagerItem>>) {
        // path is not used. The request always passes the fixed arguments 1 and 100, both sent as
        // strings.
        service?.listImages(secretKey2, 1.toString(), 100.toString())?.enqueue(LskyListCallback(callback))
    }

    override fun startUpload(uploadInfo: UploadInfo, listener: UploadListener) {
        val fileToUpload = uploadInfo.getFile()
        // The MIME type is derived from the file name. If getMimeType returns null, the !! throws
        // before any request is built.
        val mimeType = BaseUtils.getMimeType(fileToUpload.name)!!
        val requestBody = RequestBody.create(mimeType.toMediaTypeOrNull(), fileToUpload)
        // The file goes in the multipart field named image, with the local file name as its
        // filename.
        val fileToUpload2 = MultipartBody.Part.createFormData("image", fileToUpload.name, requestBody)
        //上传了，但是还未收到回执
        listener.onProgress(12, -1)
        // Kept so it can be cancelled; onFailure checks its own call for a cancel. A null service
        // leaves the listener without any result.
        uploadCall = service?.uploadImage(secretKey2, fileToUpload2)
        uploadCall?.enqueue(object : Callback<LskyServerListResult<Lsky.UploadResult>> {
            override fun onResponse(call: Call<LskyServerListResult<Lsky.UploadResult>>, response: Response<LskyServerListResult<Lsky.UploadResult>>) {
                // Only a missing body counts as failure here. Retrofit gives no body for a non-2xx
                // reply, so such a reply ends in the -2 error.
                val rst = response.body()
                if (rst != null) {
                    val result = CommonResult()
                    // fileId holds the host's image id, which uploadFile later passes to
                    // deleteImage.
                    result.fileId = rst.data.id
                    result.msg = rst.msg
                    result.code = rst.code
                    result.url = rst.data.url
                    result.picServer = PicServer.lsky
                    listener.onSuccess(result)
                } else {
                    listener.onError(buildError(-2, "Lsky 上传失败", null))
                }
            }

            override fun onFailure(call: Call<LskyServerListResult<Lsky.UploadResult>>, t: Throwable) {
                // call is the request that failed, so a cancel through uploadCall reports
                // "canceled by owner" instead of the transport error.
                if (call.isCanceled()) {
                    listener.onError(buildError(-1, "canceled by owner", t))
                } else {
                    listener.onError(buildError(-1, t.message, t))
                }
            }
        })
    }

    override fun getServiceClass(): Class<LskyService> {
        return LskyService::class.java
    }

    /**
     * Passes on the image list found under the data.data nesting of a 2xx reply.
     */
    internal class LskyListCallback(private val callback: ResultCallback<List<IManagerItem>>) : Callback<LskyServerListResult<Lsky.DataWarp>> {

        override fun onResponse(call: Call<LskyServerListResult<Lsky.DataWarp>>, response: Response<LskyServerListResult<Lsky.DataWarp>>) {
            if (response.isSuccessful) {
                callback.onSuccess(response.body()!!.data.data)
            } else {
                // On a non-2xx reply body() is null; the host's msg and code are in the error body.
                val rst = runCatching { Gson().fromJson(response.errorBody()?.string(), LskyServerListResult::class.java) }.getOrNull()
                // If the error body is missing or is not valid JSON, rst is null and the message
                // reads "null(null)".
                callback.onError(rst?.msg + "(" + rst?.code + ")")
            }
        }

        override fun onFailure(call: Call<LskyServerListResult<Lsky.DataWarp>>, t: Throwable) {
            callback.onError(t.message.orEmpty())
        }

    }

    /**
     * Translates a delete reply for UploadCallback. A 2xx reply reports "success"; other statuses
     * report the host's msg and code, parsed from the error body as "msg(code)".
     */
    internal class LskyDeleteCallback(private val callback: UploadCallback) : Callback<LskyServerListResult<Lsky.Empty>> {

        override fun onResponse(call: Call<LskyServerListResult<Lsky.Empty>>, response: Response<LskyServerListResult<Lsky.Empty>>) {

            if (response.isSuccessful) {
                callback.onSuccess("success")
            } else {
                // On a non-2xx reply body() is null; the host's msg and code are in the error body.
                val rst = runCatching { Gson().fromJson(response.errorBody()?.string(), LskyServerListResult::class.java) }.getOrNull()
                callback.onFail(rst?.msg + "(" + rst?.code + ")")
            }
        }

        override fun onFailure(call: Call<LskyServerListResult<Lsky.Empty>>, t: Throwable) {
            // The throwable's message may be null and is passed through unchanged.
            callback.onFail(t.message)
        }

    }

}
