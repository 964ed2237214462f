package name.sydalia.account.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Same fields as PayResult minus code, with no expiry logic attached.
 */
class PaySessionResult(
    @field:c("payWay")
    val payWay: String?,
    @field:c("payPrice")
    val payPrice: String?,
    @field:c("payDate")
    val payDate: Long,
    @field:c("accountPayType")
    val accountPayType: String,
    @field:c("endDate")
    var endDate:Long) : Serializable
