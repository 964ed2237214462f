/*
 * Uploads, deletes and lists images on the image host behind the Retrofit interface SmmsService,
 * and sends the configured secret key with every call. init builds that interface from
 * server.baseUrl with a Gson converter and stores it in api, which all three operations share.
 * init must therefore run first: startUpload and uploadFile dereference api with !!, while
 * listItems quietly skips the call. Each request is enqueued asynchronously, and its nested
 * Callback class turns the response into calls on the caller's listener.
 */
package name.sydalia.upload.server

import android.content.Context
import name.sydalia.base.BaseUtils
import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.activity.entity.smms.SmmsServerListResult
import name.sydalia.upload.config.SmmsConfig
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.SimpleResult
import name.sydalia.upload.entity.UploadSmmsResult
import name.sydalia.upload.entity.form.SmmsForm
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.cloud.api.SmmsService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

internal class SmmsServer(mContext: Context, mConfig: SmmsConfig, mServer: PicServer) :
    BaseProvider<SmmsForm, SmmsConfig>(mContext, mConfig, mServer) {

    /**
     * Stays null until init runs.
     */
    private var api: SmmsService? = null

    override fun startUpload(info: UploadInfo, callback: UploadListener) {
        val file = info.getFile()
        // The MIME type is looked up from the file name alone, and the !! throws before any
        // request is sent if that lookup returns null.
        val body = RequestBody.create(BaseUtils.instance.getMimeType(file.name)!!.toMediaTypeOrNull(), file)
        val image = MultipartBody.Part.createFormData("smfile", file.name, body)
        // Progress jumps straight to 12 before the request goes out, and nothing else is reported
        // until success or error.
        callback.onProgress(12, -1L)
        api!!.uploadImage(config.secretKey, image).enqueue(object: Callback<UploadSmmsResult> {
            override fun onResponse(call: Call<UploadSmmsResult>, response: Response<UploadSmmsResult>) {
                // Both the HTTP status and the body's success flag must hold, so a 200 reply whose
                // success is false still goes to the error branch, carrying the body's message.
                if (response.isSuccessful && response.body()?.success == true) {
                    val result = response.body()!!
                    val uploadResult = CommonResult()
                    // The hash becomes fileId, and that same value is later passed to uploadFile
                    // to delete the image; the service's delete field is kept as fileServerPath.
                    uploadResult.fileId = result.data.hash
                    uploadResult.url = result.data.url
                    uploadResult.picServer = PicServer.SMMS
                    uploadResult.fileServerPath = result.data.delete
                    callback.onSuccess(uploadResult)
                } else {
                    // The message falls back to the HTTP reason phrase when the body or its
                    // message is null, so a 404 with no parsable body reports response.message().
                    callback.onError(
                        buildError(
                            response.code(),
                            response.body()?.message ?: response.message(),
                            null
                        )
                    )
                }
            }

            // Network and conversion failures have no HTTP code, so they report -1 and pass the
            // Throwable through.
            override fun onFailure(call: Call<UploadSmmsResult>, t: Throwable) {
                callback.onError(
                    buildError(
                        -1,
                        t.message,
                        t
                    )
                )
            }

        })
    }

    class SmmsDeleteCallback(private val callback: UploadCallback): Callback<SimpleResult> {
        override fun onResponse(call: Call<SimpleResult>, response: Response<SimpleResult>) {
            // The !! on body and success means a 2xx reply with no body, or no success field,
            // throws instead of calling onFail.
            if (response.isSuccessful && response.body()!!.success!!) {
                callback.onSuccess(response.body()!!.message)
            } else {
                val result = response.body()
                // Kotlin string concatenation of nulls applies here: a body with message "x" and
                // code 400 gives "x(400)", and a missing body gives "null(null)".
                callback.onFail(result?.message + "(${result?.code})")
            }
        }

        override fun onFailure(call: Call<SimpleResult>, t: Throwable) {
            callback.onFail(t.message)
        }
    }

    override fun uploadFile(
        fileId: String,
        value: String?,
        key: String?,
        callback: UploadCallback
    ) {
        // This override sends a delete request for fileId, the hash stored by startUpload, rather
        // than uploading anything.
        api!!.deleteImage(config.secretKey, fileId).enqueue(SmmsDeleteCallback(callback))
    }

    /**
     * This must be called before startUpload or uploadFile, because both assume api is set.
     */
    override fun init() {
        val builder = Retrofit.Builder()
        builder.baseUrl(server.baseUrl)
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        api = builder.build().create(SmmsService::class.java)
    }

    class SmmsListCallback(private val callback: ResultCallback<List<IManagerItem>>): Callback<SmmsServerListResult> {
        override fun onResponse(call: Call<SmmsServerListResult>, response: Response<SmmsServerListResult>) {
            if (response.isSuccessful) {
                // A 2xx reply with an empty body throws at this !!.
                val result = response.body()!!
                callback.onSuccess(result.data)
            } else {
                val result = response.body()
                callback.onError(result?.message + "(${result?.code})")
            }
        }

        override fun onFailure(call: Call<SmmsServerListResult>, t: Throwable) {
            // orEmpty turns a Throwable with no message into "".
            callback.onError(t.message.orEmpty())
        }

    }

    override fun listItems(path: String, callback: ResultCallback<List<IManagerItem>>) {
        // If init has not run, the safe calls enqueue nothing and the callback is never invoked.
        api?.listImages(config.secretKey)?.enqueue(SmmsListCallback(callback))
    }

}
