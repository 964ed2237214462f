/*
 * Runs the backup presenter against a local WebDAV server. One test fires a user-data-change event
 * and expects exactly one new local file and one new remote file. The other seeds 23 local and 22
 * remote backups and expects the start check to trim both to 20. Both tests read the remote
 * PicPlus folder through SardineManager and delete what they uploaded.
 */
package name.sydalia.backup

import android.app.Activity
import java.io.File
import name.sydalia.base.AppBroadcaster
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.entity.SyncPrefElement
import name.sydalia.base.event.EventCenter
import name.sydalia.filemanager.SardineManager
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.present.BackupPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import androidx.lifecycle.Observer
import name.sydalia.base.event.GEvent

/**
 * The backup on user-data change: the change is announced through AppBroadcaster, the presenter
 * writes a backup file locally and uploads it to the configured WebDAV folder; old backups beyond
 * the newest 20 are removed on start.
 */
@RunWith(WebDavTestRunner::class)
class AutoBackupTest {

    companion object {
        /**
         * The WebDAV server starts once for the whole class.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() = BackupTestSupport.startWebDav()
    }

    private fun remoteNames(): List<String> {
        val manager = SardineManager()
        manager.login(BackupTestSupport.config)
        // Null entries in the listing are dropped before their names are read.
        return manager.listFiles("PicPlus").mData!!.filterNotNull().map { it.name }
    }

    private fun localDir(activity: Activity) = File(activity.filesDir, "Backup")

    @Test
    fun userDataChangeMakesALocalAndARemoteBackup() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BackupPrefs().setWebDavConfig(BackupTestSupport.config)
        // Setting the web backup time to -1 lets the wait below detect the new upload as a time
        // above 0.
        BackupPrefs().setWebBackupTime(-1)
        val presenter = BackupPresenter(activity)
        // Remote names are recorded before the backup, so only the file this test adds is counted.
        val remoteBefore = remoteNames().toSet()

        // 与主页一样：收到用户数据变化的事件后备份
        val observer = Observer<GEvent> { event ->
            if (event.action == "name.sydalia.action.userDataChange") {
                presenter.backup("auto", (event.extra as AppBroadcaster.DataChangeEvent).element)
            }
        }
        EventCenter.observe(observer)
        try {
            // The presenter runs only because the observer above forwards this event to it.
            AppBroadcaster.sendUserDataChange(BackupTrigger.manual, SyncPrefElement("temp"))
            BackupTestSupport.waitFor { BackupPrefs().getWebBackupTime() > 0 }
        } finally {
            EventCenter.removeObserver(observer)
        }

        val local = localDir(activity).listFiles()!!.filter { it.name.startsWith("LocalAutoBackup-") }
        assertEquals(1, local.size)
        // The local backup must contain the mSpConfig key.
        assertTrue(local[0].readText().contains("mSpConfig"))
        assertTrue(BackupPrefs().getLocalBackupTime() > 0)

        val added = remoteNames().toSet() - remoteBefore
        assertEquals(1, added.size)
        assertTrue(added.first(), added.first().startsWith("WebDAVAutoBackup-"))

        // 清理云端
        val manager = SardineManager()
        manager.login(BackupTestSupport.config)
        // Removes the remote backup so later runs start from the same folder contents.
        assertTrue(manager.deleteFile("PicPlus", added.first()).isSuccess)
    }

    @Test
    fun onStartOnlyTheNewest20BackupsAreKeptLocallyAndRemotely() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dir = localDir(activity)
        dir.mkdirs()
        val now = System.currentTimeMillis()
        for (i in 0 until 23) {
            val f = File(dir, "LocalAutoBackup-$i.ebk")
            f.writeText("{}")
            // File i is i minutes old, so file 0 is the newest and files 20 to 22 are the oldest
            // three.
            f.setLastModified(now - i * 60_000L)
        }
        // the app's WebDAV session, as the backup screens leave it
        val manager = SardineManager.obtain()
        manager.login(BackupTestSupport.config)
        val upload = File(activity.cacheDir, "old.ebk")
        upload.writeText("{}")
        for (i in 0 until 22) {
            assertTrue(manager.uploadFile("PicPlus", upload, "WebDAVAutoBackup-old$i.ebk").isSuccess)
        }

        BackupPresenter(activity).checkAutoBackupOnStart(true)
        // Locally the kept set must be exactly files 0 to 19; remotely only the count is checked.
        BackupTestSupport.waitFor { dir.listFiles()!!.size == 20 && remoteNames().size == 20 }
        val kept = dir.listFiles()!!.map { it.name }.toSet()
        assertEquals((0 until 20).map { "LocalAutoBackup-$it.ebk" }.toSet(), kept)

        // 清理云端
        remoteNames().forEach { manager.deleteFile("PicPlus", it) }
    }
}
