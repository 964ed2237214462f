/*
 * Stores dark-theme preferences and decides whether the current clock time falls in the scheduled
 * dark window. Start and end are kept as "HH:mm" strings, which isInDarkThemeTime places on
 * today's date and compares with now, allowing windows across midnight. The isDarkMode, isAutoDark
 * and isAutoDarkFollowSystem getters return false whenever ThemeUtils.canUseDarkMode() is false,
 * whatever is stored.
 */
package name.sydalia.base.settings

import java.util.Calendar
import java.util.Date
import name.sydalia.base.PreferenceStore
import name.sydalia.base.ThemeUtils
import name.sydalia.base.entity.ParamType

class DarkThemeSettings : PreferenceStore() {
    val isAutoDarkFollowSystem: Boolean
        get() = ThemeUtils.canUseDarkMode() && getBoolean("auto_dark_follow_system", true)

    /**
     * Must stay "HH:mm" with numeric parts, because isInDarkThemeTime splits on the colon and
     * throws on a missing part or a non-number.
     */
    var darkThemeEnd: String
        get() = getString("keyDarkThemeEnd", "06:00")
        set(value) {
            putString("keyDarkThemeEnd", value)
        }
    var darkThemeStart: String
        get() = getString("keyDarkThemeStart", "20:00")
        set(value) {
            putString("keyDarkThemeStart", value)
        }

    /**
     * Lists every key this store reads or writes with its value type, including
     * keyManualThemeTime, which has a getter only.
     */
    override fun getParams(): List<Pair<String, ParamType>>
        {
            val list = mutableListOf<Pair<String, ParamType>>()
            list.add("auto_dark" to ParamType.Boolean)
            list.add("isDarkMode" to ParamType.Boolean)
            list.add("isDarkFunFirstRun" to ParamType.Boolean)
            list.add("auto_dark_follow_system" to ParamType.Boolean)
            list.add("keyDarkThemeStart" to ParamType.String)
            list.add("keyDarkThemeEnd" to ParamType.String)

            list.add("auto_dark_execute" to ParamType.Boolean)
            list.add("keyManualThemeTime" to ParamType.Long)
            list.add("auto_light_execute" to ParamType.Boolean)
            return list
        }
        
        
    var isAutoDarkExecute: Boolean
        get() = getBoolean("auto_dark_execute", false)
        set(value) {
            putBoolean("auto_dark_execute", value)
        }

    var isAutoLightExecute: Boolean
        get() = getBoolean("auto_light_execute", false)
        set(value) {
            putBoolean("auto_light_execute", value)
        }

    val isAutoDark: Boolean
        get() = ThemeUtils.canUseDarkMode() && getBoolean("auto_dark", false)

    /**
     * Defaults to true, so it reads as a first run until it is set to false.
     */
    var isDarkFunFirstRun: Boolean
        get() = getBoolean("isDarkFunFirstRun", true)
        set(value) {
            putBoolean("isDarkFunFirstRun", value)
        }

    var isDarkMode: Boolean
        get() = ThemeUtils.canUseDarkMode() && getBoolean("isDarkMode", false)
        set(value) {
            putBoolean("isDarkMode", value)
        }

    // 手动切换的时间
    val manualThemeTime: Long
        get() = getLong("keyManualThemeTime", -1L)

    /**
     * End is cloned from start, so both share today's date and the current seconds and differ only
     * in hour and minute.
     */
    fun isInDarkThemeTime(): Boolean {
        val splitStart = darkThemeStart.split(":")
        val calendarStart = getCurrentCalendar()
        calendarStart.set(Calendar.HOUR_OF_DAY, splitStart[0].toInt())
        calendarStart.set(Calendar.MINUTE, splitStart[1].toInt())

        val splitEnd = darkThemeEnd.split(":")
        val calendarEnd = calendarStart.clone() as Calendar
        calendarEnd.set(Calendar.HOUR_OF_DAY, splitEnd[0].toInt())
        calendarEnd.set(Calendar.MINUTE, splitEnd[1].toInt())

        val current = getCurrentCalendar()

        // Equal times take the wrapping branch, so almost every moment counts as dark. With
        // 20:00–06:00, both 23:00 and 05:00 give true, while 07:00 is neither after start nor
        // before end and gives false.
        return if (calendarStart.after(calendarEnd) || calendarStart == calendarEnd) {
            // 20:00 -- 8:00
            current.after(calendarStart) || current.before(calendarEnd)
        } else {
            // 8:00 -- 20:00
            current.after(calendarStart) && current.before(calendarEnd)
        }
    }

    /**
     * Returns a fresh calendar at the current instant in the default time zone and locale.
     */
    fun getCurrentCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        return calendar
    }
}
