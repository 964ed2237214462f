/*
 * Order parameters for a payment request; callback_url sits outside the constructor, so equals,
 * hashCode and copy ignore it.
 */
package name.sydalia.account.entity

data class PayParam (
    val url:String,
    val app_id: String,
    val description:String,
    val amount_total: Int,
    val out_trade_no: String,
    val sign: String) {
    var callback_url: String? = null

    /**
     * Includes callback_url, which the generated toString would leave out.
     */
    override fun toString(): String {
        return "PayParam(url='$url', app_id='$app_id', description='$description', amount_total=$amount_total, sign='$sign', out_trade_no=$out_trade_no, callback_url=$callback_url)"
    }
}
