/*
 * Holds the picture servers offered as sources and builds the JSON file name under which a given
 * backup scope is stored.
 */
package name.sydalia.pic

import name.sydalia.pic.data.BackupService
import name.sydalia.upload.PicServer

object DataCenterFiles {
    private val sourceList = ArrayList<PicServer>()

    val sources: List<PicServer>
        get() = sourceList


    // Hosting backups are kept in a file of their own
    fun fileNameFor(type: BackupService.BackupScope): String {
        // For Hosting this gives "xDataCenter-Hosting.json"; every other scope falls to
        // "xDataCenter.json".
        val end = if (type == BackupService.BackupScope.Hosting) {
            "-" + type.name
        } else {
            ""
        }
        return "xDataCenter$end.json"
    }

    init {
        PicServer.niupic

        // Only this server is added, so sources has one entry.
        sourceList.add(PicServer.gitee)

    }
}
