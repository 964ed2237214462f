/*
 * Talks to the WebDAV server directly through SardineManager, with no screen. Each step passes the
 * result's msg as the assertion message, so a server error appears in the failure. The first test
 * works in a folder named with System.nanoTime, so files from earlier runs cannot show up in its
 * listing.
 */
package name.sydalia.backup

import java.io.File
import name.sydalia.filemanager.SardineManager
import name.sydalia.filemanager.config.ServerConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * Upload, list, download and delete in the app's folder through SardineManager (the sardine
 * WebDAV client) against the real server.
 */
@RunWith(WebDavTestRunner::class)
class SardineManagerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = BackupTestSupport.startWebDav()
    }

    @Test
    fun uploadListDownloadAndDelete() {
        val folder = "PicPlusTest" + System.nanoTime()
        val cacheDir = RuntimeEnvironment.getApplication().cacheDir
        val local = File(cacheDir, "backup.json")
        local.writeText("{\"mPicList\":[\"云端\"]}")

        val manager = SardineManager()
        assertTrue(manager.login(BackupTestSupport.config))

        // The remote name differs from the local one, and the listing below must show only the
        // remote name.
        val upload = manager.uploadFile(folder, local, "cloud.ebk")
        assertTrue(upload.msg, upload.isSuccess)

        val listed = manager.listFiles(folder)
        assertTrue(listed.msg, listed.isSuccess)
        val files = listed.mData!!.filterNotNull()
        assertEquals(listOf("cloud.ebk"), files.map { it.name })
        // The listed length must match the bytes written locally, and the server must report a
        // modification time.
        assertEquals(local.length(), files[0].length)
        assertTrue(files[0].updateTime != null)

        val copy = File(cacheDir, "download.json")
        // Downloads into a second file so its text can be compared with the original.
        val download = manager.downloadFile(folder, "cloud.ebk", copy)
        assertTrue(download.msg, download.isSuccess)
        assertEquals(local.readText(), copy.readText())

        val delete = manager.deleteFile(folder, "cloud.ebk")
        assertTrue(delete.msg, delete.isSuccess)
        // After the delete the folder can still be listed, but it holds no files.
        assertTrue(manager.listFiles(folder).mData!!.isEmpty())
        // a second delete finds nothing
        assertFalse(manager.deleteFile(folder, "cloud.ebk").isSuccess)
    }

    @Test
    fun wrongPasswordFailsTheUpload() {
        val local = File(RuntimeEnvironment.getApplication().cacheDir, "x.json")
        local.writeText("{}")
        val manager = SardineManager()
        // The login result is not checked; the wrong password only shows up as failed uploads and
        // listings.
        manager.login(ServerConfig(BackupTestSupport.ADDRESS, BackupTestSupport.ACCOUNT, "wrong"))
        assertFalse(manager.uploadFile("PicPlusTest", local, "x.ebk").isSuccess)
        assertFalse(manager.listFiles("PicPlusTest").isSuccess)
    }
}
