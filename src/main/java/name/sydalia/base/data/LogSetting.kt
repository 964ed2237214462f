/*
 * Keeps a rolling log in the WebDavLog preferences, keyed by write time in milliseconds, with
 * values in the form type:message. Calls made on the main thread write from an IO coroutine, and
 * calls on other threads write inline. After each write, trimLog sorts the keys newest first and
 * removes all but the 101 newest, and exportLogs turns each key back into a formatted time.
 */
package name.sydalia.base.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import com.orhanobut.logger.Logger
import name.sydalia.base.BaseUtils
import name.sydalia.base.PreferenceStore
import name.sydalia.base.util.DateFormatter

class LogSetting: PreferenceStore() {
    private val tag: String = "LogSetting"

    override fun getPreferencesName(): String {
        return "WebDavLog"
    }

    /**
     * This is a getter, so each read gives the current time; inside the coroutine it is read when
     * the coroutine runs.
     */
    val timeKey get() = System.currentTimeMillis().toString()

    fun addLog(log: String, type: String) {
        if (BaseUtils.instance.isMainThread()) {
            GlobalScope.launch(Dispatchers.IO) {
                saveLogInner(timeKey, "$type:$log")
            }
        } else {
            saveLogInner(timeKey, "$type:$log")
        }
    }

    // stored under the passed time key
    private fun saveLogInner(timeKey: String, log: String) {
        putString2(timeKey, log)
        trimLog()
    }

    private fun trimLog() {
        val map = preferences.all.toMap()
        val keys = map.keys
        Logger.t(tag).d("size " + keys.size)

        val sortedKeys = keys.sortedWith(ReverseKeyComparator())
        sortedKeys.forEachIndexed { index, s ->
            if(index > 100) {
                remove2(s)
                Logger.t(tag).e("over 3 remove this ${DateFormatter.instance.formatSecondMillis(s.toLong())}")
            }
        }
    }

    fun addInfoLog(log: String) {
        addLog(log, "info")
    }

    fun exportLogs(): String {
        val builder = StringBuilder()
        val map = preferences.all.toMap()
        // Each key must parse as a Long, or toLong throws.
        map.forEach {
            builder.append("${DateFormatter.instance.formatSecondMillis(it.key.toLong())}:${it.value}")
                .append("\n")
        }
        return builder.toString()
    }

    class ReverseKeyComparator<T : Comparable<T>> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Negating the parsed values puts larger timestamps first, so "2000" sorts before
            // "1000"; keys that are not numeric strings throw.
            return compareValues(-(o1 as String).toLong(), -(o2 as String).toLong())
        }
    }
}
