/*
 * Matisse check callback that only logs each change of the checked state.
 */
package name.sydalia.pic.home.ui.home

import com.zhihu.matisse.listener.OnCheckedListener
import com.orhanobut.logger.Logger
internal object MatisseCheckListener : OnCheckedListener {
    override fun onCheck(isChecked: Boolean) {
        Logger.e("isChecked", "onCheck: isChecked=$isChecked")
    }
}
