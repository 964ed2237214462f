// Stand-in for app.payment.PayClient, the payment client (a billing service no registry serves): it makes an order page that takes no money, so an order never turns paid.
package app.payment

import java.util.concurrent.atomic.AtomicInteger
import name.sydalia.account.entity.Combo
import name.sydalia.base.ResultCallback

class PayClient private constructor() {

    private val orderNumber = AtomicInteger(0)

    /**
     * Gives back the HTML body of the order's payment page. Nothing is ever charged, and no order
     * is reported paid anywhere: the account's re-check keeps answering unpaid.
     */
    fun createOrder(combo: Combo, deviceId: String, callback: ResultCallback<String>) {
        val order = "stand-in-" + orderNumber.incrementAndGet()
        callback.onSuccess(
            "<p>订单 $order</p>" +
                    "<p>${combo.periodTitle}：¥${combo.amount / 100.0f}</p>" +
                    "<p>设备 $deviceId</p>" +
                    "<p>此为支付替身，不会扣款，订单不会变为已支付。</p>"
        )
    }

    companion object {
        private val instance = PayClient()

        fun getInstance(): PayClient = instance
    }
}
