package name.sydalia.base.entity

import name.sydalia.base.util.DateFormatHelper
import java.io.Serializable
import java.util.Date

class Record : Serializable {

    var startTime: Long = 0
    var endTime: Long = 0
    var rate: Float = 0f

    var count: Int = 0

    /**
     * Joins formatted start and end dates with a hyphen; unset times of 0 format as the epoch.
     */
    override fun toString(): String {
        val startDate = DateFormatHelper.format(Date(startTime))
        val endDate = DateFormatHelper.format(Date(endTime))
        return "$startDate-$endDate"
    }
}
