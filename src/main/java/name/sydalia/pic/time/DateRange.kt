/*
 * Filter ranges whose cutoff dates are computed once, at enum load: now minus a day, a week or
 * thirty days, or the epoch.
 */
package name.sydalia.pic.time

import java.util.Date

enum class DateRange(val label: String, val date: Date) {
    Day("最近一天", Date(System.currentTimeMillis() - 86400000L)),
    RecentWeek("最近一周", Date(System.currentTimeMillis() - 604800000L)),
    RecentMouth("最近一月", Date(System.currentTimeMillis() - 30 * 86400000L)),
    NoLimit("不限", Date(0));

    override fun toString(): String {
        return label
    }
}
