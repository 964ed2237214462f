/*
 * Date helpers that format millisecond or Date values into fixed patterns and build a timestamp
 * string. formatBackupTime reuses one shared formatter, while formatDateTime and currentTimestamp
 * build theirs on each call.
 */
package name.sydalia.base

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("HHmmss")

    fun formatDateTime(date: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return simpleDateFormat.format(Date(date))
    }

    fun formatBackupTime(date: Date): String {
        // Gives the hour, minute and second only, so 14:05:09 becomes 140509.
        return timeFormat.format(date)
    }


    /**
     * @return 当前日期，当月日是 0
     */
    @get:SuppressLint("SimpleDateFormat")
    val zeroedDate: Date
        get() {
            val calendar = Calendar.getInstance()
            // The lenient calendar resolves day 0 to the last day of the previous month, so a call
            // made in March gives the last day of February.
            calendar.set(Calendar.DATE, 0)
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            val day = calendar.time
            return day
        }

    private val GMT_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    private val SIMPLE_RFC822 = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US)
    private val SIMPLE_DATE = SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'Z'")

    @get:SuppressLint("SimpleDateFormat")
    val currentTimestamp: String
        get() = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
}
