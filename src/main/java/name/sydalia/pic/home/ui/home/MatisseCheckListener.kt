package name.sydalia.pic.home.ui.home

import com.zhihu.matisse.listener.OnCheckedListener
import g.c.a.f_2

/**
 * Only logs the checked state and changes no selection.
 */
internal object MatisseCheckListener : OnCheckedListener {
    override fun onCheck(isChecked: Boolean) {
        f_2.d("isChecked", "onCheck: isChecked=$isChecked")
    }
}
