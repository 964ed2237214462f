/*
 * Logs each checked-state change from the Matisse image picker and does nothing else.
 */
package name.sydalia.pic.home.home

import com.zhihu.matisse.listener.OnCheckedListener
import com.orhanobut.logger.Logger
object CheckListener : OnCheckedListener {
    override fun onCheck(isChecked: Boolean) {
        Logger.e("isChecked", "onCheck: isChecked=$isChecked")
    }

}
