/*
 * Drives the backup screens under Robolectric against the local WebDAV server, which is started
 * once for the class. Results are checked through started intents, toasts, the list adapters, the
 * Room records and a separate SardineManager listing. The helpers are used in a fixed order.
 * resetRecords seeds the database off the main thread, and page waits until a pager fragment has
 * its backupManager and the progress dialog is gone. Then backupWithFab or restoreFirstRow click
 * through the newest AlertDialog and wait for a toast prefix. Dialogs and toasts are global to
 * Robolectric, so each helper resets ShadowToast first and always reads the latest dialog.
 */
package name.sydalia.backup

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceFragment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import name.sydalia.filemanager.SardineManager
import name.sydalia.pic.R
import name.sydalia.pic.activity.SettingDataActivity
import name.sydalia.pic.data.BackupListActivity
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.data.FileListFragment
import name.sydalia.pic.data.WebDavCfgActivity
import name.sydalia.upload.dao.DbService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The backup screens as a user goes through them: the data settings open the backup list and the
 * WebDAV screen; on the list a backup is made and restored, locally and in the cloud.
 */
@RunWith(WebDavTestRunner::class)
class BackupScreensTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = BackupTestSupport.startWebDav()
    }

    /**
     * Runs before every test. sCache is a private static field, so get(null) reads it; if the
     * library renames it, getDeclaredField throws and every test stops here.
     */
    @Before
    fun forgetFileProviderRoots() {
        // FileProvider keeps the roots of the first app data folder it saw; each test has its own
        val roots = FileProvider::class.java.getDeclaredField("sCache")
        roots.isAccessible = true
        (roots.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Measures and lays out the decor view at 1080 by 1920 pixels so RecyclerView binds its rows.
     * Without this pass, findViewHolderForAdapterPosition returns null and the !! in the tests
     * throws, so it is repeated after a page switch and before row clicks.
     */
    private fun layout(activity: Activity) {
        val decor = activity.window.decorView
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        decor.layout(0, 0, 1080, 1920)
    }

    /**
     * getFragmentRefs is keyed by the page index as a Long, so page 1 is looked up as 1L. A null
     * latest dialog counts as not showing, so the second wait also ends when no dialog was ever
     * shown.
     */
    private fun page(activity: BackupListActivity, index: Int): FileListFragment {
        BackupTestSupport.waitFor { activity.getFragmentRefs()[index.toLong()]?.get()?.backupManager != null }
        // the list is filled once the progress dialog is gone
        BackupTestSupport.waitFor { !(ShadowDialog.getLatestDialog()?.isShowing ?: false) }
        return activity.getFragmentRefs()[index.toLong()]!!.get()!!
    }

    /**
     * Returns the whole text once a toast with the prefix appears, for example "备份" is matched by
     * "备份成功". Callers reset ShadowToast first; otherwise an older toast with the same prefix would
     * end the wait at once.
     */
    private fun toast(prefix: String): String {
        BackupTestSupport.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith(prefix) == true }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * The item view is null, and the id passed is the position itself.
     */
    private fun clickListItem(dialog: AlertDialog, position: Int) {
        dialog.listView.performItemClick(null, position, position.toLong())
    }

    /**
     * Fails if no dialog has been shown or if the newest one is not an AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Backs up through the FAB: the input dialog proposes a file name, the user confirms it. */
    private fun backupWithFab(activity: BackupListActivity, local: Boolean) {
        ShadowToast.reset()
        activity.findViewById<FloatingActionButton>(R.id.btBackup).performClick()
        // Only the local page asks for a scope before the file name dialog.
        if (local) {
            // 备份所有数据
            clickListItem(latestAlert(), 0)
        }
        // By now the newest dialog is the file name input, so its positive button confirms the
        // proposed name.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("备份成功", toast("备份"))
    }

    /** Restores the first row through its menu (恢复, then the confirmation). */
    private fun restoreFirstRow(activity: BackupListActivity, fragment: FileListFragment): String {
        ShadowToast.reset()
        // The row must be laid out before its view holder can be found.
        layout(activity)
        // A row click opens the row menu; item 0 of that menu is followed by a confirmation
        // dialog.
        fragment.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        clickListItem(latestAlert(), 0)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return toast("成功导入")
    }

    /**
     * Runs on a worker thread because Room refuses the main thread; the set ignores order and
     * duplicates.
     */
    private fun recordUrls() = BackupTestSupport.offMain {
        DbService.instanceFromApp.picRecordDao.getAll().map { it.url }.toSet()
    }

    /**
     * Empties the table, then inserts one record per url, titled with its last path segment; with
     * no urls the table stays empty.
     */
    private fun resetRecords(vararg urls: String) = BackupTestSupport.offMain {
        val dao = DbService.instanceFromApp.picRecordDao
        dao.clearItems()
        urls.forEach { dao.insert(BackupTestSupport.record(it, it.substringAfterLast('/'))) }
    }

    @Test
    fun dataSettingsOpenTheBackupListAndTheWebDavScreen() {
        val activity = Robolectric.buildActivity(SettingDataActivity::class.java).setup().get()
        val fragment = activity.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment
        val list = fragment.findPreference("key_backup_file_manager")
        // The listener is called directly instead of clicking the preference view.
        list.onPreferenceClickListener.onPreferenceClick(list)
        // nextStartedActivity consumes the intent, so the check below sees the WebDAV screen and
        // not the list again.
        assertEquals(BackupListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val config = fragment.findPreference(activity.getString(R.string.pref_cloud_backup_config))
        config.onPreferenceClickListener.onPreferenceClick(config)
        assertEquals(WebDavCfgActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun dataSettingsExportAndImportABackupFile() {
        resetRecords("https://img.example/export.png")
        val activity = Robolectric.buildActivity(SettingDataActivity::class.java).setup().get()
        val fragment = activity.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment

        // 导出所有数据：写出文件并分享
        val export = fragment.findPreference(activity.getString(R.string.key_export))
        export.onPreferenceClickListener.onPreferenceClick(export)
        // Row 0 of the export dialog. The export finishes off the main thread, hence the wait for
        // the chooser.
        clickListItem(latestAlert(), 0)
        BackupTestSupport.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        // The exported file lands in filesDir under this name and is read back as the import
        // source below.
        val exported = File(activity.filesDir, "xDataCenter.json")
        assertTrue(exported.readText().contains("https://img.example/export.png"))

        // 导入：从文件选择器选回这个文件
        resetRecords()
        ShadowToast.reset()
        val import = fragment.findPreference(activity.getString(R.string.key_import))
        import.onPreferenceClickListener.onPreferenceClick(import)
        // receiveResult answers this request, handing back the exported file as the picked uri.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(6, picker.requestCode)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(exported)))
        assertTrue(toast("成功导入").contains("成功导入 1 个 图片"))
        assertEquals(setOf("https://img.example/export.png"), recordUrls())
    }

    @Test
    fun backupAndRestoreLocallyAndInTheCloud() {
        // Stores the server config so the cloud page can log in.
        BackupPrefs().setWebDavConfig(BackupTestSupport.config)
        resetRecords("https://img.example/screen.png")
        val activity = Robolectric.buildActivity(BackupListActivity::class.java).setup().get()
        layout(activity)

        // 本地：新建备份，清空后恢复
        val local = page(activity, 0)
        // The row count before the backup; one new row is expected after it.
        val localCount = local.mAdapter.itemCount
        backupWithFab(activity, true)
        assertEquals(localCount + 1, local.mAdapter.itemCount)
        // The newest backup sits at position 0, and its path must be a real file.
        assertTrue(File(local.mAdapter.getItem(0).path).isFile)
        // 打开：the viewer gets the file through the FileProvider, not as a file:// uri
        local.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 3 of the row menu opens the file.
        clickListItem(latestAlert(), 3)
        assertEquals("content", shadowOf(activity).nextStartedActivity.data!!.scheme)
        resetRecords()
        // Restores into an emptied table, so exactly one picture is imported.
        assertTrue(restoreFirstRow(activity, local).contains("成功导入 1 个 图片"))
        assertEquals(setOf("https://img.example/screen.png"), recordUrls())

        // 云端：新建备份，换掉本地数据后恢复
        activity.findViewById<ViewPager2>(R.id.pager).setCurrentItem(1, false)
        layout(activity)
        val cloud = page(activity, 1)
        backupWithFab(activity, false)
        val name = cloud.mAdapter.getItem(0).name
        // A separate client confirms the file really reached the server's folder.
        val manager = SardineManager()
        manager.login(BackupTestSupport.config)
        assertTrue(manager.listFiles("PicPlus").mData!!.any { it!!.name == name })
        // The restore below adds what is missing without removing other, so both urls are expected
        // afterwards.
        resetRecords("https://img.example/other.png")
        restoreFirstRow(activity, cloud)
        assertEquals(setOf("https://img.example/screen.png", "https://img.example/other.png"), recordUrls())

        // 云端删除
        ShadowToast.reset()
        layout(activity)
        cloud.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 1 of the row menu deletes the file, after the confirmation that follows.
        clickListItem(latestAlert(), 1)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("删除成功", toast("删除"))
        assertTrue(manager.listFiles("PicPlus").mData!!.none { it!!.name == name })
    }
}
