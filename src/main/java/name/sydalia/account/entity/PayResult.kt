/*
 * Payment outcome read by Gson through explicit field names, plus an expiry check; isAvailable
 * first converts accountPayType through getPayType, then compares endDate with the current clock
 * in milliseconds.
 */
package name.sydalia.account.entity

import com.google.gson.annotations.SerializedName
import com.orhanobut.logger.Logger
import name.sydalia.base.DateUtils
import java.io.Serializable

class PayResult(
    @field:SerializedName("code")
    val code: String,
    @field:SerializedName("payWay")
    val payWay: String?,
    @field:SerializedName("payPrice")
    val payPrice: String?,
    @field:SerializedName("payDate")
    val payDate: Long,
    @field:SerializedName("accountPayType")
    val accountPayType: String,
    @field:SerializedName("endDate")
    var endDate:Long) : Serializable {

    fun getPayType():PayType{
        // valueOf throws IllegalArgumentException when accountPayType names no PayType constant,
        // so isAvailable throws too.
        return PayType.valueOf(accountPayType)
    }

    /**
     * Forever is valid regardless of endDate; otherwise valid while endDate is at or after now, so
     * an endDate equal to the current millisecond still counts.
     */
    fun isAvailable():Boolean{
        if (getPayType() == PayType.Forever){
            return true
        }
        if (endDate >= System.currentTimeMillis()){
            Logger.d("还没有过期:过期时间:"+DateUtils.formatDateTime(endDate))
            return true
        }
        Logger.d("已过期:"+DateUtils.formatDateTime(endDate))
        return false
    }

    override fun toString(): String {
        return "PayResult(code='$code', payWay='$payWay', payPrice='$payPrice', payDate=$payDate, accountPayType=$accountPayType, endDate=$endDate)"
    }
}
