package name.sydalia.base.log

import com.orhanobut.logger.Logger

import name.sydalia.base.AppUtils
import name.sydalia.base.PreferenceStore
import name.sydalia.base.time.DateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Stores log lines in the WebDavLog preferences, keyed by millisecond timestamp strings.
 */
internal class LogCollector : PreferenceStore() {
    private val TAG = "LogSetting"

    override val preferencesName: String
        get() = "WebDavLog"

    fun info(log: String) {
        addLog(log, "info")
    }

    /**
     * In debug builds the write runs on the IO dispatcher; otherwise it runs on the calling
     * thread.
     */
    fun addLog(log: String, type: String) {
        if (AppUtils.Debug.isDebug()) {
            GlobalScope.launch(Dispatchers.IO) {
                saveEntry(currentTimeKey(), "$type:$log")
            }
        } else {
            saveEntry(currentTimeKey(), "$type:$log")
        }
    }

    fun dumpLogs(): String {
        val stringBuilder =  StringBuilder()
        // Every key must parse as a Long, or toLong throws NumberFormatException.
        j.t.a0.m(preferences.all).forEach {
            stringBuilder.append("${DateFormatter.formatSimpleSecond(it.key.toLong())}:${it.value}").append("\n")
        }
        return stringBuilder.toString()
    }

    fun currentTimeKey(): String {
        return System.currentTimeMillis().toString()
    }

    /**
     * Each write is followed by a trim, so the store never grows past the retained limit.
     */
    private fun saveEntry(timeKey: String, message: String) {
        putString2(currentTimeKey(), "$message:$timeKey")
        trimOldEntries()
    }

    // Keys are timestamps; only the newest entries are kept.
    private fun trimOldEntries() {
        val all = j.t.a0.m(preferences.all)
        val keys = all.keys
        Logger.t(TAG).d("size ${keys.size}")
        // Newest first: negating the timestamp sorts keys in descending time order.
        val sorted = keys.sortedWith(compareBy { -it.toLong() })
        sorted.forEachIndexed { index, key ->
            if (index > 100) {
                remove2(key)
                Logger.t(TAG).e("over 3 remove this ${DateFormatter.formatSimpleSecond(key.toLong())}")
            }
        }

    }
}
