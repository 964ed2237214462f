/*
 * Retrofit interface for the account service: login, register, attaching a session, logout,
 * password change, captcha, pay checks, account status and the app's server config. Each method
 * returns an unexecuted Call, so the caller chooses whether to execute it or enqueue it. Methods
 * marked FormUrlEncoded send their Field values as a URL-encoded body. GET methods put their
 * values into the URL path. Replies are parsed into CommonResult, SimpleResult or
 * AccountStatusResult.
 */
package name.sydalia.account

import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.AccountStatusResult
import name.sydalia.account.entity.AppServerConfig
import name.sydalia.base.entity.CommonResult
import name.sydalia.base.entity.SimpleResult
import retrofit2.Call
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Field
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Path

interface AccountApi {
    /**
     * Both fields are nullable. Retrofit leaves a Field out of the body when its value is null, so
     * the server may receive only one of them.
     */
    @FormUrlEncoded
    @POST("api/account/attach")
    fun attachAccount(
        @Field("accountUuid") accountUuid: String?,
        @Field("sessionId") sessionId: String?
    ): Call<CommonResult<AccountSession?>?>

    /**
     * Retrofit rejects a null Path value when it builds the request, so a null appid fails before
     * anything is sent.
     */
    @GET("api/common/config/{appid}")
    fun fetchAppConfig(@Path("appid") appid: String?): Call<CommonResult<AppServerConfig?>?>

    @FormUrlEncoded
    @POST("api/account/logout")
    fun logout(@Field("sessionId") sessionId: String?): Call<SimpleResult?>

    @FormUrlEncoded
    @PUT("api/account/modify")
    fun modifyPassword(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("captcha") capcha: String,
        @Field("appid") appId: String
    ): Call<CommonResult<Void?>?>

    @FormUrlEncoded
    @POST("api/account/register")
    fun register(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("appid") appId: String,
        @Field("deviceId") deviceId: String
    ): Call<CommonResult<AccountSession?>?>

    @FormUrlEncoded
    @POST("api/account/login")
    fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("appid") appid: String,
        @Field("deviceId") deviceId: String
    ): Call<CommonResult<AccountSession?>?>

    @FormUrlEncoded
    @POST("api/captcha/send")
    fun sendCaptcha(
        @Field("email") email: String,
        @Field("appid") appId: String, @Field("deviceId") deviceId: String
    ): Call<SimpleResult?>

    @FormUrlEncoded
    @POST("api/account/pay/check")
    fun checkPay(@Field("sessionId") sessionId: String?): Call<CommonResult<AccountSession?>?>

    /**
     * Both values fill path segments, so neither may be null when the request is built.
     */
    @GET("api/account/{account}/{appid}")
    fun getAccountStatus(
        @Path("account") account: String?,
        @Path("appid") appid: String?
    ): Call<AccountStatusResult?>


    /**
     * This endpoint sends the field as "appId", while the other endpoints use "appid".
     */
    @FormUrlEncoded
    @POST("api/account/pay/scan/session")
    fun scanSession(@Field("appId") appId: String?,
                    @Field("userId") userId: String?,
                    @Field("deviceId") deviceId: String?): Call<CommonResult<AccountSession?>?>
}
