/*
 * Turns one purchase record into a PayResult, passing most fields through and computing an expiry
 * time in milliseconds from createdAt according to the PayType named by accountType.
 */
package name.sydalia.account.entity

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

        // Ten 365-day years after creation, kept when accountType names a PayType that none of the
        // five checks below matches.
        val expireTimeDefault = createdAt + (365 * 24 * 60 * 60L * 1000) * 10

        Logger.d("create time:${DateUtils.formatDateTime(createdAt)}")

        // throws for an account type that is not a PayType
        val type = PayType.valueOf(accountType)

        // Each step replaces the previous value only if the type matches, so at most one branch
        // wins; for example, createdAt 0 with DayThree ends at 259200000.
        val expireTime1 =
            if (type == PayType.Year) createdAt + 365 * 24 * 60 * 60L * 1000 else expireTimeDefault
        val expireTime2 =
            if (type == PayType.DayOne) createdAt + 24 * 60 * 60L * 1000 else expireTime1
        val expireTime3 =
            if (type == PayType.DayThree) createdAt + 3 * 24 * 60 * 60L * 1000 else expireTime2
        val expireTime4 =
            if (type == PayType.MouthOne) createdAt + 30 * 24 * 60 * 60L * 1000 else expireTime3
        // Six 30-day months, that is 180 days, not calendar months.
        val expireTime5 =
            if (type == PayType.MouthSix) createdAt + 30 * 24 * 60 * 60L * 1000 * 6 else expireTime4
        return PayResult(accountUuid, payWay, price, createdAt, accountType, expireTime5)
    }

    override fun toString(): String {
        return "ServerData(accountUuid='$accountUuid', accountType='$accountType', createdAt=$createdAt, nickname='$nickname', objectId='$objectId', orderNumber='$orderNumber', price='$price', payWay='$payWay')"
    }
}
