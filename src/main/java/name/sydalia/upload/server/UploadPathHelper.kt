/*
 * Builds the remote path under which a file is stored from a config, and lists the PicServer
 * entries offered for selection.
 */
package name.sydalia.upload.server

import android.text.TextUtils
import java.io.File
import name.sydalia.base.util.DateFormatter
import name.sydalia.upload.PicServer
import name.sydalia.upload.config.AbsConfig

internal object UploadPathHelper {

    /**
     * A null file or config gives "". With auto date on, the date path replaces repoPath, and a
     * trailing slash is added when missing: "img" with "a.png" gives "img/a.png", and an empty
     * path gives "a.png".
     */
    fun buildFilePath(file: File?, config: AbsConfig<*>?): String {
        if (file == null) {
            return ""
        }

        if (config == null) {
            return ""
        }

        var path = config.repoPath
        if (config.isAutoDatePath) {
            path = DateFormatter.instance.currentAutoDatePath()
        }

        return if (TextUtils.isEmpty(path)) {
            file.name
        } else {
            if (path[path.length - 1] != '/') {
                path += '/'
            }
            path + file.name
        }
    }

    /**
     * Only servers whose isAvailable is true are kept; sogou is dropped unless withSogou is true,
     * and imgkr is always dropped.
     */
    fun getAvailableServers(withSogou: Boolean): MutableList<PicServer> {
        val result: MutableList<PicServer> = ArrayList()
        PicServer.values().forEach {
            if (it.isAvailable()) {
                result.add(it)
            }
        }
        if (!withSogou) {
            result.remove(PicServer.sogou)
        }
        result.remove(PicServer.imgkr)
        return result
    }

}
