/*
 * Converts between Date and epoch milliseconds, mapping a null Date to the current time.
 */
package name.sydalia.base.convert

import java.util.Date

class DateConverter {

    fun toMillis(date: Date?): Long {
        return date?.time ?: System.currentTimeMillis()
    }

    fun toDate(millis: Long): Date {
        return Date(millis)
    }
}
