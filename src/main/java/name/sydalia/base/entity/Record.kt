/*
 * A serializable time span, with start and end in epoch milliseconds as passed to Date, plus a
 * rate and a count.
 */
package name.sydalia.base.entity

import name.sydalia.base.util.DateFormatter
import java.io.Serializable
import java.util.Date

class Record : Serializable {

    var startTime: Long = 0
    var endTime: Long = 0
    var rate: Float = 0f

    var count: Int = 0

    /**
     * Formats both ends with DateFormatter.formatDateTime and joins them with a hyphen; rate and
     * count are not included.
     */
    override fun toString(): String {
        val startDate = DateFormatter.formatDateTime(Date(startTime))
        val endDate = DateFormatter.formatDateTime(Date(endTime))
        return "$startDate-$endDate"
    }
}
