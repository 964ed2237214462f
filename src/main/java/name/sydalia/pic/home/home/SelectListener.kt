package name.sydalia.pic.home.home

import android.net.Uri
import com.zhihu.matisse.listener.OnSelectedListener
import g.c.a.f_2

/**
 * Uploading is driven by pickerLauncher's result; this callback does not start it.
 */
object SelectListener : OnSelectedListener {
    override fun onSelected(uriList: List<Uri>?, pathList: List<String>) {
        f_2.d("onSelected", "onSelected: pathList=$pathList")
    }
}
