package name.sydalia.upload.cloud.api

import m.RequestBody
import name.sydalia.upload.entity.CodingResult
import o.Call
import o.a0.Body
import o.a0.Header
import o.a0.Headers
import o.a0.POST
import o.a0.Url

interface PicPlusApi {
    @POST
    @Headers("Content-type: multipart/form-data", "User-Agent: PicPlus")
    fun uploadImage(
        @Header("Authorization") auth:String,
        @Url url:String,
        @Body body: RequestBody
    ):Call<CodingResult>
}
