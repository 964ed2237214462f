/*
 * Builds, during construction, a Retrofit client from the configured host with a Gson converter,
 * and creates the service interface that the subclass names. It also offers Base64 encoding of
 * whole files with overridable flags, and exposes the secret key and value from the config.
 */
package name.sydalia.upload.server

import android.content.Context
import android.util.Base64
import java.io.File
import com.orhanobut.logger.Logger
import name.sydalia.base.FileUtils
import name.sydalia.upload.PicServer
import name.sydalia.upload.config.TokenConfig
import name.sydalia.upload.entity.form.ITokenForm
import retrofit2.Retrofit

/**
 * 基于Token的上传基类
 */
abstract class TokenProvider<F : ITokenForm, T : TokenConfig<F>, S>
constructor(context: Context, config: T, server: PicServer) :
    BaseProvider<F, T>(context, config, server) {

    var service: S? = null
        private set

    override fun init() {
        var host = config.host
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended when
        // it is missing and a host that already ends with one is left unchanged.
        if (!host.endsWith(File.separator)) {
            host += File.separator
        }

        Logger.t("Cloud").d("host:$host")
        val builder = Retrofit.Builder()
        builder.baseUrl(host)
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        service = builder.build().create(getServiceClass())
    }

    abstract fun getServiceClass(): Class<S>


    /**
     * 对文件进行base64编码
     */
    fun encodeFileBase64(file: File): String =
        Base64.encodeToString(FileUtils.readBytes(file), getBase64Flags())

    /**
     * 对文件进行base64编码的flag，可以被子类重写以替换默认实现
     */
    open fun getBase64Flags() = Base64.DEFAULT

    val secretKey2: String get() = config.secretKey

    val secretValue2: String get() = config.secretValue
}
