/*
 * Server list screen that allows only the servers PicUtils.checkServerAccess accepts. It shows a
 * subtitle about the server in use and, on each resume, copies a PicSettings flag into
 * UploadSettings.tipsEnabled. onCreate starts a background job that resolves the current server
 * and checks that it is available. If it is, the job counts the records stored for it under
 * DateUtils.zeroedDate, then posts the subtitle on the main thread.
 */
package name.sydalia.pic.activity.upload

import android.os.Bundle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import name.sydalia.base.DateUtils
import name.sydalia.pic.present.UploadManager2
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadSettings
import name.sydalia.upload.activity.ServerListActivity
import name.sydalia.upload.dao.DbService

class ServerListPicActivity : ServerListActivity() {

    override fun canSelectServer(server: PicServer): Boolean {
        return PicUtils.checkServerAccess(this, server)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupSubTitle()
    }

    private fun setupSubTitle() {
        // The server and database work runs on the IO dispatcher, and the action bar update is
        // sent back to Main.
        GlobalScope.launch(Dispatchers.IO) {
            val time = DateUtils.zeroedDate
            val resolved = PicServerPrefs().resolveCurrentPicServer()
            // Stays empty when the server is unavailable, so the subtitle is then set blank.
            var subTitle = ""
            if (UploadManager2.getOrCreateInstance().isServerAvailable(resolved)) {
                val size = DbService.instanceFromApp.picRecordDao.findByDateAndServer(
                    time,
                    resolved.name
                ).size
                // For example, 5 matching records give the display name followed by "(5/20)".
                subTitle = "当前使用：" + resolved.displayName + "(" + size + "/20)"
            }
            GlobalScope.launch(Dispatchers.Main) {
                setActionBarSubtitle(subTitle)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a changed setting takes effect when the screen is shown
        // again.
        UploadSettings.tipsEnabled = PicSettings().isOpenSogou()
    }
}
