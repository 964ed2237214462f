/*
 * Server reply after payment; every field has a default, and isSuccess is true only for code 600.
 */
package name.sydalia.pay.entity

//支付后，服务端返回的结果
data class PayServerResult(
    val code: Int = 0,
    val msg: String = "",
    val data: ServerData = ServerData()
) {

    fun isSuccess(): Boolean {
        return code == 600
    }

    override fun toString(): String {
        return "PayServerResult(code=$code, msg='$msg', `data`=$data)"
    }
}
