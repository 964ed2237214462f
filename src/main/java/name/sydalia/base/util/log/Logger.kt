package name.sydalia.base.util.log

import k.d0.g_2

object Logger {

    @Suppress("unused")
    private val TAG = Logger::class.java.simpleName

    /**
     * Callers may omit append and tag; tag falls back to FileLogger.
     */
    fun log(enabled: Boolean, append: Boolean = false, tag: String = "FileLogger") {
        g_2.o(tag)
    }
}
