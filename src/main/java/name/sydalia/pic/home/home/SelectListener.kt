/*
 * Matisse selection listener that only logs the chosen paths; uploads start from the picker's
 * activity result instead.
 */
package name.sydalia.pic.home.home

import android.net.Uri
import com.zhihu.matisse.listener.OnSelectedListener
import com.orhanobut.logger.Logger
object SelectListener : OnSelectedListener {
    override fun onSelected(uriList: List<Uri>?, pathList: List<String>) {
        Logger.e("onSelected", "onSelected: pathList=$pathList")
    }
}
