/*
 * Wraps a Telegraph upload response behind the AbsResult accessors and parses JSON arrays of image
 * entries.
 */
package name.sydalia.upload.entity

import android.text.TextUtils

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

class TelegraphResult : AbsResult() {

    var code: Int = 0
    var msg: String? = null
    var imgurl: String? = null

    /**
     * Null or empty msg means success, whatever code holds.
     */
    override fun isSuccess(): Boolean {
        return TextUtils.isEmpty(msg)
    }

    override fun msg(): String {
        return msg.orEmpty()
    }

    override fun code(): Int {
        return code
    }

    override fun url(): String {
        return imgurl.orEmpty()
    }

    override fun deleteUrl(): String {
        return ""
    }

    override fun serverName(): String = "telegraph"

    /**
     * Gson reads a JSON array into Image objects; any parse exception yields an empty list.
     */
    fun parse(json: String): List<Image> {
        return try {
            val list: List<Image> = Gson().fromJson(json, object : TypeToken<List<Image>?>() {}.type)
            list
        } catch (e: Exception) {
            emptyList()
        }
    }

    data class Image(val src: String) {
        /**
         * Declared in the body, so equals and hashCode ignore it.
         */
        var error: String? = ""
    }
}
