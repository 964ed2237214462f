/*
 * Reacts to each emitted value, true or false alike, by setting the attach flag in PayStorage and
 * showing a short confirmation message.
 */
package name.sydalia.pic.home.notifications

import androidx.lifecycle.Observer
import name.sydalia.base.MessageUtils
import name.sydalia.pay.PayStorage

internal object BindSuccessObserver : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        PayStorage().setAttachFlag(true) // 未绑定变为绑定状态
        MessageUtils.showShort("已绑定成功")
    }
}
