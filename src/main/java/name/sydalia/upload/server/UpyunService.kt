package name.sydalia.upload.server

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface UpyunService {
    /**
     * The path is relative to server.baseUrl. Date must be the same value that was signed into
     * Authorization.
     */
    @DELETE("{bucket}/{path}")
    @Headers("x-upyun-async: true")
    fun deleteFile(
        @Path("bucket") bucket: String?,
        @Path("path") path: String?,
        @Header("Date") date: String?,
        @Header("Authorization") authorization: String?
    ): Call<Unit>
}
