/*
 * Retrofit endpoints for an image host: multipart upload, delete by hash, and upload history. Each
 * one sends the Authorization value the caller passes, and the upload uses a different fixed
 * User-Agent from the other two.
 */
package name.sydalia.upload.cloud.api

import okhttp3.MultipartBody
import name.sydalia.upload.activity.entity.smms.SmmsServerListResult
import name.sydalia.upload.entity.SimpleResult
import name.sydalia.upload.entity.UploadSmmsResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface SmmsService {

    @Multipart
    @Headers("user-agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36")
    @POST("upload")

    fun uploadImage(
        @Header("Authorization") token: String,
        @Part file: MultipartBody.Part
    ): Call<UploadSmmsResult>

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
