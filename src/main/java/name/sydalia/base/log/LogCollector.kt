/*
 * Stores log lines in a preferences file named WebDavLog. Each entry's key is the current
 * millisecond timestamp and its value is "type:message". Every save then trims the file down to
 * the newest entries, and dumpLogs renders each entry with its formatted time.
 */
package name.sydalia.base.log

import com.orhanobut.logger.Logger

import name.sydalia.base.BaseUtils
import name.sydalia.base.PreferenceStore
import name.sydalia.base.util.DateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LogCollector : PreferenceStore() {
    private val TAG = "LogSetting"

    override fun getPreferencesName(): String =
        "WebDavLog"

    fun info(log: String) {
        addLog(log, "info")
    }

    fun addLog(log: String, type: String) {
        // When BaseUtils.isDebug() is true the write runs on an IO coroutine; otherwise it runs on
        // the calling thread.
        if (BaseUtils.isDebug()) {
            GlobalScope.launch(Dispatchers.IO) {
                saveEntry(currentTimeKey(), "$type:$log")
            }
        } else {
            saveEntry(currentTimeKey(), "$type:$log")
        }
    }

    fun dumpLogs(): String {
        val stringBuilder =  StringBuilder()
        // Output follows the order of the map the preferences return, not key order, and every key
        // must parse as a Long.
        preferences.all.toMap().forEach {
            stringBuilder.append("${DateFormatter.formatSecondMillis(it.key.toLong())}:${it.value}").append("\n")
        }
        return stringBuilder.toString()
    }

    fun currentTimeKey(): String {
        return System.currentTimeMillis().toString()
    }

    private fun saveEntry(timeKey: String, message: String) {
        putString2(timeKey, message)
        trimOldEntries()
    }

    // Keys are timestamps; only the newest entries are kept.
    private fun trimOldEntries() {
        val all = preferences.all.toMap()
        val keys = all.keys
        Logger.t(TAG).d("size ${keys.size}")
        // Keys are sorted newest first, and indices 0 to 100 survive, so at most 101 entries are
        // kept; for example, with 105 entries the 4 oldest are removed.
        val sorted = keys.sortedWith(compareBy<String> { -it.toLong() })
        sorted.forEachIndexed { index, key ->
            if (index > 100) {
                remove2(key)
                Logger.t(TAG).e("over 3 remove this ${DateFormatter.formatSecondMillis(key.toLong())}")
            }
        }

    }
}
