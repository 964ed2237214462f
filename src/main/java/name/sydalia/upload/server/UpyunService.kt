package name.sydalia.upload.server

import o.Call
import o.a0.DELETE
import o.a0.Header
import o.a0.Headers
import o.a0.Path

interface UpyunService {
    /**
     * The path is relative to server.url(). Date must be the same value that was signed into
     * Authorization.
     */
    @DELETE("{bucket}/{path}")
    @Headers("x-upyun-async: true")
    fun deleteFile(
        @Path("bucket") bucket: String?,
        @Path("path") path: String?,
        @Header("Date") date: String?,
        @Header("Authorization") authorization: String?
    ): Call<String>
}
