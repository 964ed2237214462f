/*
 * One upload call whose URL is given per request through @Url; the caller also supplies the
 * Authorization value and the raw body, and the reply parses as CodingResult.
 */
package name.sydalia.upload.cloud.api

import okhttp3.RequestBody
import name.sydalia.upload.entity.CodingResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface PicPlusApi {
    @POST
    @Headers("User-Agent: PicPlus")
    fun uploadImage(
        @Header("Authorization") auth:String,
        @Url url:String,
        @Body body: RequestBody
    ):Call<CodingResult>
}
