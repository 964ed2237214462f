/*
 * Exercises the PicRecord DAO of DbService. One test walks a row through insert, three lookups,
 * update and delete; the other writes a version 1 database file by hand and checks that DbService
 * opens it as version 13 with the row kept. setUp drops the singletons first so DbService is built
 * on the current test's Application, and every DAO call goes through offMain because Room refuses
 * queries on the main thread.
 */
package name.sydalia.upload

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import android.content.Context
import name.sydalia.upload.UploadTestSupport.offMain
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner
import java.util.Date

@RunWith(WebDavTestRunner::class)
class PicRecordDaoTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = UploadTestSupport.freshSingletons()

    private fun record(url: String, createdAt: Date) = PicRecord(
        picId = "sha-1", url = url, createdAt = createdAt, fileCompressSize = "", picTitle = "a",
        serverEnum = PicServer.github.name, isCompress = false, compressAxis = 80,
        filePath = "/sdcard/a.png", serverName = PicServer.github.displayName
    )

    @Test
    fun recordIsInsertedFoundUpdatedAndDeleted() {
        val dao = DbService.getOrCreateInstance(context).picRecordDao
        val day = Date(1_700_000_000_000L)
        // insert returns the new row id as a Long, which must equal the Int id the row is read
        // back with.
        val id = offMain { dao.insert(record("https://img.example/a.png", day)) }

        val byUrl = offMain { dao.getByUrl("https://img.example/a.png") }!!
        assertEquals(id.toInt(), byUrl.id)
        // The date query matches on the same instant and server name, so the same instant with
        // gitee gives an empty list.
        assertEquals(listOf(byUrl), offMain { dao.findByDateAndServer(day, PicServer.github.name) })
        assertEquals(emptyList<PicRecord>(), offMain { dao.findByDateAndServer(day, PicServer.gitee.name) })
        assertEquals(byUrl, offMain { dao.findRecord("/sdcard/a.png", PicServer.github.name) })

        byUrl.picTitle = "b"
        // update and delete return how many rows they changed, one here.
        assertEquals(1, offMain { dao.update(byUrl) })
        assertEquals("b", offMain { dao.getItem(byUrl.id) }!!.picTitle)

        assertEquals(1, offMain { dao.delete(byUrl) })
        assertNull(offMain { dao.getByUrl("https://img.example/a.png") })
    }

    @Test
    fun versionOneDatabaseIsMigratedTo13() {
        // the PicRecord table as it was before the first migration
        val file = context.getDatabasePath("XPic.db")
        // The databases directory need not exist yet in a fresh Application.
        file.parentFile!!.mkdirs()
        val old = SQLiteDatabase.openOrCreateDatabase(file, null)
        old.execSQL("CREATE TABLE `PicRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `picId` TEXT, `url` TEXT, `deleteUrl` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `fileSize` TEXT NOT NULL, `filePath` TEXT, `serverName` TEXT)")
        old.execSQL("INSERT INTO PicRecord (picId, url, deleteUrl, createdAt, fileSize, filePath, serverName) VALUES ('p1', 'https://img.example/old.png', '', 1000, '1 KB', '/sdcard/old.png', 'GitHub')")
        // Setting version writes the file's user_version, which makes the migrations run from 1;
        // closing releases the file before DbService opens the same database name.
        old.version = 1
        old.close()

        val db = DbService.getOrCreateInstance(context)
        val migrated = offMain { db.picRecordDao.getByUrl("https://img.example/old.png") }!!
        assertEquals("p1", migrated.picId)
        assertEquals(Date(1000), migrated.createdAt)
        // Columns that later versions add come back null for the old row.
        assertNull(migrated.serverEnum)
        assertNull(migrated.albumId)
        assertEquals(1, offMain { db.picRecordDao.countPicRecords() })
        // the album table added on the way is usable
        assertNotNull(offMain { db.albumDao.listItems() })
        assertEquals(13, offMain { SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { it.version } })
    }
}
