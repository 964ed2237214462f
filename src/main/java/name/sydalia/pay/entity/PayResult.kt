/*
 * Holds a payment result read through Gson field names and decides whether it is still valid: a
 * Forever purchase always is, and other types are only until endDate, compared in epoch
 * milliseconds, has passed.
 */
package name.sydalia.pay.entity

import com.google.gson.annotations.SerializedName
import com.orhanobut.logger.Logger
import name.sydalia.base.DateUtils
import java.io.Serializable

/**
 * 支付结果
 */
class PayResult(
    @SerializedName("code")
    val code: String,
    @SerializedName("payWay")
    val payWay: String?,//支付渠道
    @SerializedName("payPrice")
    val payPrice: String?,//实际支付金额
    @SerializedName("payDate")
    val payDate: Long,//支付时间
    @SerializedName("accountPayType")
    val accountPayType: String,//支付类型
    @SerializedName("endDate")
    var endDate: Long//过期时间
) : Serializable {

    /**
     * valueOf throws IllegalArgumentException when accountPayType is not an exact PayType name.
     */
    val payType
        get() = PayType.valueOf(accountPayType)

    fun isAvailable(): Boolean {
        return if (payType == PayType.Forever) {
            true
        } else {
            val current = System.currentTimeMillis()
            // Equal counts as valid: endDate 5000 with a clock of 5000 returns true.
            if (endDate >= current) {
                Logger.d("还没有过期:过期时间:${DateUtils.formatDateTime(endDate)}")
                true
            } else {
                Logger.d("已过期:${DateUtils.formatDateTime(endDate)}")
                false
            }
        }
    }

    override fun toString(): String {
        return "PayResult(code='$code', payWay='$payWay', payPrice='$payPrice', payDate=$payDate, accountPayType=$accountPayType, endDate=$endDate)"
    }


}
