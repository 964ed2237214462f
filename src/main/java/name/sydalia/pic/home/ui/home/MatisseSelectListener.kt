package name.sydalia.pic.home.ui.home

import android.net.Uri
import com.zhihu.matisse.listener.OnSelectedListener
import com.orhanobut.logger.Logger
/**
 * Matisse selection callback that only logs the chosen paths; the picked files are read from the
 * activity result instead.
 */
internal object MatisseSelectListener : OnSelectedListener {
    override fun onSelected(
        list: List<Uri>?,
        pathList: List<String>
    ) {
        Logger.e("onSelected", "onSelected: pathList=$pathList")
    }
}
