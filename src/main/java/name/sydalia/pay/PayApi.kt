/*
 * Declares the pay server's Retrofit endpoints: a GET for the picture config wrapped in
 * CommonResult, and two form-encoded POSTs for status check and activation that both return
 * PayServerResult.
 */
package name.sydalia.pay

import name.sydalia.base.entity.CommonResult
import name.sydalia.pay.entity.PayServerResult
import name.sydalia.pay.entity.PicConfig
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface PayApi {

    @GET("api/common/pic/config")
    fun getPicConfig(): Call<CommonResult<PicConfig>>

    @FormUrlEncoded
    @POST("api/code/status/check")
    fun checkStatus(
        @Field("accountUuid") accountUuid: String,
        @Field("deviceId") deviceId: String,
    ): Call<PayServerResult>

    /**
     * The code parameter is sent under the accountUuid form field, the same field checkStatus
     * uses.
     */
    @FormUrlEncoded
    @POST("api/code/active")
    fun activate(
        @Field("accountUuid") code: String,
        @Field("deviceId") deviceId: String,
    ): Call<PayServerResult>
}
