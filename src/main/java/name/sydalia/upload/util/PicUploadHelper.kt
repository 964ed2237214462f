/*
 * Helpers to open a host's detail screen in another package, map a key's prefix to a PicServer,
 * and rename a file by path or, on Android Q and later, by Uri.
 */
package name.sydalia.upload.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.io.File
import name.sydalia.base.BaseUtils
import name.sydalia.base.FileUtils
import name.sydalia.upload.PicServer
import name.sydalia.upload.config.AbsConfig

object PicUploadHelper {

    /**
     * 打开单个图床的信息页面
     */
    fun startShowActivity(context: Context, config: AbsConfig<*>) {
        val intent = Intent()
        // Uses an explicit component by package and class name; startActivity throws
        // ActivityNotFoundException when no such activity is installed.
        val cn = ComponentName("name.sydalia.pic", "name.sydalia.pic.activity.PicServerShowActivity")
        intent.component = cn
        intent.putExtra("config", config)
        context.startActivity(intent)
    }

    fun parseServerType(key: String): PicServer {
        try {
            // For example, niupic:abc yields niupic. A key with no colon gives -1, substring
            // throws, and the fallback niupic is returned, as it is for an unknown name.
            val startIndex = key.indexOf(":")
            val typeName = key.substring(0, startIndex)
            return PicServer.valueOf(typeName)
        } catch (e: Exception) {
            return PicServer.niupic
        }

    }

    /**
     * @param keepSource 是否保留源文件
     */
    fun renameFile(pathUri: PathInfo, keepSource: Boolean, generateName: Boolean): File? {
        val file = File(pathUri.path)
        val fileName = if (generateName) {
            FileUtils.generateFileName(file.nameWithoutExtension)
        } else file.name
        // On Q and later only the Uri is used, and a null Uri returns null rather than falling
        // back to the path.
        val newFile: File? = if (BaseUtils.isAndroidQOrLater()) {
            //使用uri
            val uri = pathUri.uri
            if (uri != null) {
                FileUtils.copyAndRenameUri(uri, fileName, keepSource)
            } else null
        } else {
            FileUtils.renameFile(file, fileName, keepSource)
        }

        return newFile
    }


}
