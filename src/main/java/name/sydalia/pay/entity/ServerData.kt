/*
 * Holds a purchase record received from the server and turns it into a local PayResult whose
 * expiry comes from the purchase type added to the creation time.
 */
package name.sydalia.pay.entity

import com.orhanobut.logger.Logger
import name.sydalia.base.DateUtils

data class ServerData(
    val accountUuid: String = "",
    val accountType: String = "",
    val createdAt: Long = -1,
    val nickname: String = "",
    val objectId: String = "",
    val orderNumber: String = "",
    val price: String = "",
    val payWay: String = ""

) {
    fun toLocalData(): PayResult {
        // Years are fixed at 365 days, so Year adds 31,536,000,000 ms and the lifetime case adds
        // ten times that.
        val year = 1000 * 60 * 60 * 24 * 365L
        val forever = year * 10
        Logger.d("create time:${DateUtils.formatDateTime(createdAt)}")
        // any type not listed below is treated as a lifetime purchase
        val toLong = when (PayType.valueOf(accountType)) {
            PayType.DayOne -> createdAt + 1000 * 60 * 60 * 24
            PayType.DayThree -> createdAt + 1000 * 60 * 60 * 24 * 3
            // Months are fixed at 30 days, so MouthOne adds 2,592,000,000 ms, which is past Int
            // range and needs the Long suffix, and MouthSix adds six times that.
            PayType.MouthOne -> createdAt + 1000 * 60 * 60 * 24 * 30L
            PayType.MouthSix -> createdAt + 1000 * 60 * 60 * 24 * 30L * 6
            PayType.Year -> createdAt + year
            else -> createdAt + forever
        }
        return PayResult(
            accountUuid,
            payWay,
            price,
            createdAt,
            accountType,
            toLong
        )
    }

    override fun toString(): String {
        return "ServerData(accountUuid='$accountUuid', accountType='$accountType', createdAt=$createdAt, nickname='$nickname', objectId='$objectId', orderNumber='$orderNumber', price='$price', payWay='$payWay')"
    }
}
