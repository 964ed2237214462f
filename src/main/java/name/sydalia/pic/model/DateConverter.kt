/*
 * Lets Room store Date values as epoch milliseconds in a Long column and read them back.
 */
package name.sydalia.pic.model

import android.arch.persistence.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun converterDate(value : Date) : Long {
        return value.time
    }

    @TypeConverter
    fun revertDate(time : Long) : Date {
        return Date(time)
    }
}
