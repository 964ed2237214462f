package name.sydalia.pic.home.ui.home

import android.net.Uri
import com.zhihu.matisse.listener.OnSelectedListener
import g.c.a.f_2

/**
 * Only logs the selected paths. Uploads start from the picker result.
 */
internal object MatisseSelectListener : OnSelectedListener {
    override fun onSelected(
        list: List<Uri>?,
        pathList: List<String>
    ) {
        f_2.d("onSelected", "onSelected: pathList=$pathList")
    }
}
