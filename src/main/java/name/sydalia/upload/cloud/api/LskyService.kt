/*
 * Retrofit endpoints relative to the base URL that LskyClient builds. A token is fetched with
 * email and password, then passed in a token header to list, upload and delete images. All four
 * replies are wrapped in LskyServerListResult.
 */
package name.sydalia.upload.cloud.api

import okhttp3.MultipartBody
import name.sydalia.upload.activity.entity.lsky.Lsky
import name.sydalia.upload.activity.entity.lsky.LskyServerListResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface LskyService {
    @FormUrlEncoded
    @POST("api/token")
    fun getToken(
        @Field("email") userName: String,
        @Field("password") password: String
    ): Call<LskyServerListResult<Lsky.Token>>

    /**
     * page and rows are typed as strings, so callers convert the numbers before calling.
     */
    @FormUrlEncoded
    @POST("api/images")
    fun listImages(
        @Header("token") token: String,
        @Field("page") page: String,
        @Field("rows") rows: String
    ): Call<LskyServerListResult<Lsky.DataWarp>>


    @Multipart
    @POST("api/upload")
    fun uploadImage(
        @Header("token") token: String,
        @Part part: MultipartBody.Part
    ): Call<LskyServerListResult<Lsky.UploadResult>>

    @FormUrlEncoded
    @POST("api/delete")
    fun deleteImage(
        @Header("token") token: String,
        @Field("id") fileServerPath: String
    ): Call<LskyServerListResult<Lsky.Empty>>

}
