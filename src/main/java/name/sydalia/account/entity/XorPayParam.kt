/*
 * Carries the fields of a payment request as strings, keeping the snake_case names of the
 * parameters.
 */
package name.sydalia.account.entity

data class XorPayParam(
    val name: String,
    val pay_type: String,
    val price: String,
    val order_id: String,
    val notify_url: String,
    val sign: String,
    val order_uid: String,
    val more: String
) {

    /**
     * Keeps the generated data-class layout but wraps every value in single quotes.
     */
    override fun toString(): String {
        return "XorPayParam(name='$name', pay_type='$pay_type', price='$price', order_id='$order_id', notify_url='$notify_url', sign='$sign', order_uid='$order_uid', more='$more')"
    }

}
