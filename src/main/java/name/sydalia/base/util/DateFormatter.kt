/*
 * Formats dates as strings through shared SimpleDateFormat objects, each fixed to one pattern and
 * using the default locale and time zone. The millis variants wrap the epoch value in a Date
 * first, and currentAutoDatePath formats the current moment.
 */
package name.sydalia.base.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
object DateFormatter {

    val instance get() = this

    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val minuteFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
    private val secondFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Slashes split the result into year, month and day segments.
     */
    private val autoDatePathFormat = SimpleDateFormat("yyyy/MM/dd")
    /**
     * Two-digit year, then month/day, a comma, and 24-hour hours:minutes.
     */
    private val jianguoFormat = SimpleDateFormat("yy/MM/dd, HH:mm")
    /**
     * Same as jianguoFormat without the year.
     */
    private val jianguoSimpleFormat = SimpleDateFormat("MM/dd, HH:mm")
    private val timeFormat = SimpleDateFormat("HH:mm:ss")
    private val fileNameFormat = SimpleDateFormat("yyyyMMdd-HHmmss")
    private val monthDayFormat = SimpleDateFormat("MM/dd")
    private val dayMinuteFormat = SimpleDateFormat("dd:mm")
    private val yearFormat = SimpleDateFormat("yyyy")

    fun formatDateTime(date: Date): String {
        return dateTimeFormat.format(date)
    }

    fun currentAutoDatePath(): String {
        return autoDatePathFormat.format(Date())
    }

    fun formatAutoDatePath(date: Date): String {
        return autoDatePathFormat.format(date)
    }

    fun formatJianguoMillis(millis: Long): String {
        return formatJianguo(Date(millis))
    }

    /**
     * 坚果云日期格式化
     */
    fun formatJianguo(date: Date): String {
        return jianguoFormat.format(date)
    }

    /**
     * 坚果云日期格式化
     */
    fun formatJianguoSimple(date: Date): String {
        return jianguoSimpleFormat.format(date)
    }

    /**
     * Year/month/day with slashes, then 24-hour time to the minute.
     */
    fun formatMinuteMillis(millis:Long):String {
        return minuteFormat.format(Date(millis))
    }

    fun formatMinute(date: Date): String {
        return minuteFormat.format(date)
    }

    /**
     * Uses the same pattern as formatDateTime, with dashes and seconds.
     */
    fun formatSecondMillis(millis: Long): String {
        return secondFormat.format(Date(millis))
    }
}
