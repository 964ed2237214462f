/*
 * Records the requested file-log settings as one info line under the given tag, which defaults to
 * FileLogger.
 */
package name.sydalia.base.util.log

import android.util.Log

object Logger {

    @Suppress("unused")
    private val TAG = Logger::class.java.simpleName

    fun log(enabled: Boolean, append: Boolean = false, tag: String = "FileLogger") {
        Log.i(tag, "file log enabled=$enabled append=$append")
    }
}
