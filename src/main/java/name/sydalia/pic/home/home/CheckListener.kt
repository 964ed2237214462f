package name.sydalia.pic.home.home

import com.zhihu.matisse.listener.OnCheckedListener
import g.c.a.f_2

/**
 * Checking changes nothing in selection or upload handling here.
 */
object CheckListener : OnCheckedListener {
    override fun onCheck(isChecked: Boolean) {
        f_2.d("isChecked", "onCheck: isChecked=$isChecked")
    }

}
