/*
 * Holds what parsing a Uri produced: a local path, the source Uri, and flags for cleanup and
 * origin.
 */
package name.sydalia.upload.entity.helper

import android.net.Uri
import name.sydalia.upload.UploadType

class ParseIntentResult {
    var path: String? = ""
    var pathUri: Uri? = null
    //文件是临时复制出来的,需要删除
    var needDelete = false
    //文件已预先复制到应用的图片目录
    var exextionAndHasPreSave = false
    var source: UploadType = UploadType.SystemShare

    /**
     * True only when path is neither null nor empty.
     */
    fun isRight(): Boolean {
        val p = path
        return !(p == null || p.isEmpty())
    }
}
