/*
 * Uses ExportDataProvider directly, with no screen, as a local backup store. The test creates a
 * file, writes the records into it, finds it in the listing, restores it twice and deletes it. The
 * whole body runs on a worker thread because the Room DAOs refuse the main thread. The steps share
 * the app database and BackupPrefs, so their order matters.
 */
package name.sydalia.backup

import org.robolectric.RuntimeEnvironment
import android.content.Context
import name.sydalia.base.BackupFile
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.data.BackupService
import name.sydalia.pic.ui.ExportDataProvider
import name.sydalia.upload.dao.DbService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * A local backup written through BackupManager (ExportDataProvider), read back from the backup
 * list, and restored into an emptied database: plain restore adds what is missing, strong restore
 * replaces what is there.
 */
@RunWith(WebDavTestRunner::class)
class LocalBackupTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun localBackupIsWrittenListedAndRestoredIntoAnEmptiedDatabase() = BackupTestSupport.offMain {
        val db = DbService.instanceFromApp
        // the database outlives a test: start from an empty one
        db.picRecordDao.clearItems()
        db.albumDao.clearItems()
        // insertAlbum returns the new row id, which ties record a to the album.
        val albumId = db.albumDao.insertAlbum(BackupTestSupport.album("旅行")).toInt()
        db.picRecordDao.insert(BackupTestSupport.record("https://img.example/a.png", "a", albumId))
        db.picRecordDao.insert(BackupTestSupport.record("https://img.example/b.png", "b"))
        // 1234 is stored before the backup so the restore can be shown to bring it back over the 9
        // written later.
        BackupPrefs().setLocalBackupTime(1234L)

        // 写入备份
        val provider = ExportDataProvider(context)
        // The returned file is the one that is filled, listed, compared and deleted below.
        val file = provider.createBackupFile(context, BackupService.BackupMode.Manual)
        assertTrue(provider.uploadBackup(file, BackupService.BackupScope.All).isSuccess)
        assertTrue(file.readText().contains("https://img.example/a.png"))

        // 从备份列表读回
        val listed = provider.listBackups()
        assertTrue(listed.isSuccess)
        // first throws if the new file is missing from the listing, which fails the test.
        val backup: BackupFile = listed.mData!!.filterNotNull().first { it.name == file.name }
        // The listed length must equal the size on disk.
        assertEquals(file.length(), backup.length)

        // 清空数据库与配置后恢复
        db.picRecordDao.clearItems()
        db.albumDao.clearItems()
        BackupPrefs().setLocalBackupTime(9L)
        assertEquals(0, db.picRecordDao.getAll().size)

        val result = provider.restoreWithOption(backup)
        assertTrue(result.msg, result.isSuccess)
        assertTrue(result.msg, result.msg.contains("成功导入 2 个 图片"))
        val urls = db.picRecordDao.getAll().map { it.url }.toSet()
        assertEquals(setOf("https://img.example/a.png", "https://img.example/b.png"), urls)
        val albums = db.albumDao.listItems()
        assertEquals(listOf("旅行"), albums.map { it.name })
        // The album may get a new id on restore; record a must point at whichever id it got.
        assertEquals(albums[0].id, db.picRecordDao.getAll().first { it.url!!.endsWith("a.png") }.albumId)
        assertEquals(1234L, BackupPrefs().getLocalBackupTime())

        // 强力恢复：备份之后新增的记录被备份数据覆盖
        db.picRecordDao.insert(BackupTestSupport.record("https://img.example/c.png", "c"))
        // Passing true selects the strong restore, so record c, added after the backup, is
        // removed.
        val strong = provider.restoreWithOption(backup, true)
        assertTrue(strong.msg, strong.isSuccess)
        assertEquals(
            setOf("https://img.example/a.png", "https://img.example/b.png"),
            db.picRecordDao.getAll().map { it.url }.toSet()
        )

        // 删除备份
        assertTrue(provider.delete(backup).isSuccess)
        // Deleting the backup also removes the file on disk.
        assertTrue(!file.exists())
    }
}
