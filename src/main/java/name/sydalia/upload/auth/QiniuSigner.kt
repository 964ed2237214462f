/*
 * Builds Qiniu credentials from an access key and a secret key. sign gives the access key followed
 * by an HMAC-SHA1 of arbitrary data, and uploadToken wraps a JSON put policy in the same way.
 */
package name.sydalia.upload.auth

import com.qiniu.android.utils.UrlSafeBase64
import org.json.JSONObject
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 七牛的签名：用 SecretKey 对数据做 HMAC-SHA1，结果以 "AccessKey:签名" 的形式给出
 */
class QiniuSigner private constructor(private val accessKey: String, private val secretKey: String) {

    companion object {
        /**
         * 上传凭证的默认有效期，单位秒
         */
        private const val EXPIRES = 3600L

        fun create(accessKey: String, secretKey: String): QiniuSigner {
            return QiniuSigner(accessKey, secretKey)
        }
    }

    /**
     * 管理凭证：对请求路径（及请求体）签名
     */
    fun sign(data: String): String {
        return accessKey + ":" + hmacSha1(data)
    }

    /**
     * 上传凭证：上传策略限定在 bucket:key，可覆盖同名文件
     */
    fun uploadToken(bucket: String, key: String): String {
        // The deadline is Unix seconds plus 3600, so a token made at second 1000 stops at 4600.
        // The HMAC covers the URL-safe Base64 policy, not the raw JSON, and the encoded policy is
        // appended as the third part.
        val policy = JSONObject()
        policy.put("scope", "$bucket:$key")
        policy.put("deadline", System.currentTimeMillis() / 1000 + EXPIRES)
        val encodedPolicy = UrlSafeBase64.encodeToString(policy.toString())
        return accessKey + ":" + hmacSha1(encodedPolicy) + ":" + encodedPolicy
    }

    private fun hmacSha1(data: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secretKey.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        return UrlSafeBase64.encodeToString(mac.doFinal(data.toByteArray(Charsets.UTF_8)))
    }
}
