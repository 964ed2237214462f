/*
 * Adapts a Sogou upload response to the AbsResult contract, where an absent or empty message
 * counts as success.
 */
package name.sydalia.upload.entity

import android.text.TextUtils

class SogouResult : AbsResult() {
    var msg: String? = null
    var code: Int = 0
    var imgurl: String? = null

    override fun code(): Int {
        return code
    }

    override fun isSuccess(): Boolean {
        return TextUtils.isEmpty(msg)
    }

    override fun msg(): String {
        return msg ?: ""
    }

    override fun url(): String {
        // Fails with a NullPointerException when imgurl is null.
        return imgurl!!
    }

    override fun deleteUrl(): String {
        return ""
    }

    override fun serverName(): String {
        return "sogou"
    }
}
