// Stand-in for the file store library that StoreManager reads backups through (not served by any
// registry). Backups are written as plain text, so it reads them as text, cached by path and time.
package lib.store

import android.content.Context
import java.io.File

class TextStore(private val context: Context) {

    private val cache = HashMap<String, Pair<Long, String>>()
    var config: AesConfig? = null
        private set

    fun configure(config: AesConfig) {
        this.config = config
    }

    fun readText(path: String?, useCache: Boolean): String? {
        val file = File(path ?: return null)
        if (!file.isFile) return null
        val cached = cache[file.path]
        if (useCache && cached != null && cached.first == file.lastModified()) return cached.second
        val text = file.readText()
        cache[file.path] = file.lastModified() to text
        return text
    }
}

class AesConfig(val key: String, val salt: String, val iv: ByteArray) {

    class Builder {
        private var key = ""
        private var salt = ""
        private var iv = ByteArray(16)

        fun keys(key: String, salt: String, iv: ByteArray) = apply {
            this.key = key
            this.salt = salt
            this.iv = iv
        }

        fun build() = AesConfig(key, salt, iv)
    }
}
