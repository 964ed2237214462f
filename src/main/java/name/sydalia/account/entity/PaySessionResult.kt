/*
 * Payment session fields under the same Gson names as PayResult, but with no code field and no
 * expiry check.
 */
package name.sydalia.account.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaySessionResult(
    @field:SerializedName("payWay")
    val payWay: String?,
    @field:SerializedName("payPrice")
    val payPrice: String?,
    @field:SerializedName("payDate")
    val payDate: Long,
    @field:SerializedName("accountPayType")
    val accountPayType: String,
    @field:SerializedName("endDate")
    var endDate:Long) : Serializable
