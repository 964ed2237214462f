/*
 * Builds a PayResult from a stored purchase record, keeping its identifiers, payment way and
 * price, and deriving the expiry time in milliseconds by adding a PayType-specific span to
 * createdAt.
 */
package name.sydalia.account.entity

import com.orhanobut.logger.Logger
import name.sydalia.base.DateUtils

data class SessionData(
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

        // The L literal makes the arithmetic Long, so ten years of milliseconds, about 3.15e11,
        // cannot overflow Int.
        val expireTimeDefault = createdAt + (365 * 24 * 60 * 60L * 1000) * 10

        Logger.d("create time:${DateUtils.formatDateTime(createdAt)}")

        // throws for an account type that is not a PayType
        val type = PayType.valueOf(accountType)

        // These chained checks fall through unchanged for non-matching types; for example, DayOne
        // with createdAt 1000 yields 86401000.
        val expireTime1 =
            if (type == PayType.Year) createdAt + 365 * 24 * 60 * 60L * 1000 else expireTimeDefault
        val expireTime2 =
            if (type == PayType.DayOne) createdAt + 24 * 60 * 60L * 1000 else expireTime1
        val expireTime3 =
            if (type == PayType.DayThree) createdAt + 3 * 24 * 60 * 60L * 1000 else expireTime2
        // One month counts as exactly 30 days here.
        val expireTime4 =
            if (type == PayType.MouthOne) createdAt + 30 * 24 * 60 * 60L * 1000 else expireTime3
        val expireTime5 =
            if (type == PayType.MouthSix) createdAt + 30 * 24 * 60 * 60L * 1000 * 6 else expireTime4
        return PayResult(accountUuid, payWay, price, createdAt, accountType, expireTime5)
    }

    override fun toString(): String {
        return "ServerData(accountUuid='$accountUuid', accountType='$accountType', createdAt=$createdAt, nickname='$nickname', objectId='$objectId', orderNumber='$orderNumber', price='$price', payWay='$payWay')"
    }
}
