/*
 * Holds an account session and its membership period, and decides from them whether the user is a
 * paying member. The membership type is read from combo_period_type, which must match a ComboType
 * constant name.
 */
package name.sydalia.account.entity

import com.orhanobut.logger.Logger
import name.sydalia.base.DateUtils

data class AccountSession(

    val _id: String = "",
    val userid:String  = "",
    val appid:String = "",
    val email:String = "",
    val token:String = "",
    val combo_period_type:String? = "",
    val state: Int = -1,
    //会员信息
    val combo_begin_date: Long = -1,
    val combo_end_date: Long = -1,
    val deviceId: String = "",
    val errorPayType: Long = 0,
    val errorTip: String = "",

    val createdAt: Long = -1,
    val updatedAt: Long = -1
) {

    /**
     * A forever plan is pro whatever the dates. Otherwise the user is pro while combo_end_date, in
     * epoch milliseconds, is not before now, so the default of -1 gives false.
     */
    fun isPro(): Boolean {
        if (this.toComboType() == ComboType.forever) {
            return true
        }
        if (this.combo_end_date >= System.currentTimeMillis()) {
            Logger.d("还没有过期:过期时间:${DateUtils.formatDateTime(this.combo_end_date)}")
            return true
        }
        Logger.d("已过期:${DateUtils.formatDateTime(this.combo_end_date)}")
        return false
    }


    /**
     * 是否需要校验付费信息
     *
     * @return true:需要校验
     */
    fun needCheckProStatus(): Boolean {
        return combo_period_type != null && combo_period_type!!.isNotEmpty()
    }

    fun toComboType(): ComboType {
        if (combo_period_type == null) {
            return ComboType.none
        }
        if (combo_period_type!!.isEmpty()) {
            return ComboType.none
        }
        // Enum valueOf throws IllegalArgumentException when the string names no ComboType
        // constant.
        return ComboType.valueOf(combo_period_type!!)
    }

    override fun toString(): String {
        // Token, device and membership fields are left out.
        return "AccountSession(_id='$_id', userid='$userid', appid='$appid', email='$email', createdAt=$createdAt, updatedAt=$updatedAt)"
    }


}
