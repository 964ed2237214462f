package name.sydalia.upload.cloud.api

import m.MultipartBody
import name.sydalia.upload.activity.entity.smms.SmmsServerListResult
import name.sydalia.upload.entity.SimpleResult
import name.sydalia.upload.entity.UploadSmmsResult
import o.Call
import o.a0.GET
import o.a0.Header
import o.a0.Headers
import o.a0.Multipart
import o.a0.POST
import o.a0.Part
import o.a0.Path

/**
 * Authorization carries the token exactly as passed, and nothing adds a prefix to it.
 */
interface SmmsService {

    /**
     * Upload sends a desktop browser User-Agent, while delete and history send a different, mobile
     * one.
     */
    @Multipart
    @Headers("user-agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36")
    @POST("upload")

    fun uploadImage(
        @Header("Authorization") token: String,
        @Part file: MultipartBody.Part
    ): Call<UploadSmmsResult>

    /**
     * Deletion is a GET request with the image hash in the path.
     */
    @Headers("User-Agent: Mozilla/5.0 (Linux; Android ; M5 Build/MRA58K) Asmmslibrary/2.2.0007")
    @GET("delete/{hash}")
    fun deleteImage(
        @Header("Authorization") token: String,
        @Path("hash") hash: String
    ): Call<SimpleResult>

    @Headers("User-Agent: Mozilla/5.0 (Linux; Android ; M5 Build/MRA58K) Asmmslibrary/2.2.0007")
    @GET("upload_history")
    fun listImages(@Header("Authorization") token: String): Call<SmmsServerListResult>
}
