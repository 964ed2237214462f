/*
 * Exercises DeletePresenter against a record uploaded to the local Lsky host. setUp saves the Lsky
 * config under its host key, uploads a file, checks it is served, and builds the presenter on a
 * ServerListActivity. Each test starts a delete, waits for the callback, and then checks two
 * things: the URL's HTTP status (200 kept, 404 removed) and whether the database row is still
 * there.
 */
package name.sydalia.upload.screens

import name.sydalia.upload.DeletePresenter
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadTestSupport.offMain
import name.sydalia.upload.activity.ServerListActivity
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.screens.ScreensSupport.clickDialogButton
import name.sydalia.upload.screens.ScreensSupport.lastDialog
import name.sydalia.upload.screens.ScreensSupport.status
import name.sydalia.upload.screens.ScreensSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner

/** DeletePresenter on a record uploaded to the stand-in Lsky host. */
@RunWith(WebDavTestRunner::class)
class DeletePresenterTest {

    private lateinit var record: PicRecord
    private lateinit var presenter: DeletePresenter
    /**
     * It stays null until a callback fires. Failures get a "fail: " prefix, so a failure can never
     * equal the success text "已删除".
     */
    private var done: String? = null
    private val callback = object : UploadCallback {
        override fun onFail(msg: String?) { done = "fail: $msg" }
        override fun onSuccess(msg: String?) { done = msg }
    }


    @Before
    fun setUp() {
        ScreensSupport.start()
        val config = ScreensSupport.lskyConfig("兰空图床", 1000L)
        // the uploader kept per host reads the host's last tested config, saved under its key
        PicServerPrefs().putObject(PicServer.lsky.key, config)
        record = ScreensSupport.uploaded(config)
        // Confirming the image is live first means a later 404 can only come from the delete.
        assertEquals(200, status(record.url!!))
        presenter = DeletePresenter(Robolectric.buildActivity(ServerListActivity::class.java).setup().get())
    }

    /**
     * Runs the DAO lookup by URL off the main thread. null means the row is gone.
     */
    private fun stored() = offMain { DbService.instanceFromApp.picRecordDao.getByUrl(record.url!!) }

    @Test
    fun deletesTheImageOnTheHostAndTheRecord() {
        // confirmDelete only shows a dialog. The deletion starts when its positive button is
        // clicked.
        presenter.confirmDelete(record, callback)
        clickDialogButton(lastDialog()!!)
        waitUntil("the delete") { done != null }
        assertEquals("已删除", done)
        assertEquals(404, status(record.url!!))
        assertNull(stored())
    }

    @Test
    fun aBatchFinishesWhenOneRecordHasNoImageIdOnTheHost() {
        val noId = offMain {
            // Setting id to 0 and picId to null gives the host nothing to delete by. The "?copy"
            // suffix keeps the URL apart from the record's, since rows are looked up by URL, and
            // the new row id from insert is written back.
            record.copy(id = 0, picId = null, url = record.url + "?copy").also {
                it.id = DbService.instanceFromApp.picRecordDao.insert(it).toInt()
            }
        }
        var result: DeletePresenter.DeleteResult? = null
        // The id-less record comes first, so the batch has to get past its failure to reach the
        // real record.
        presenter.deletePatch(mutableListOf(noId, record), { result = it }, false)
        waitUntil("the batch") { result != null }
        // Only noId fails. The real record is still removed on the host and in the database.
        assertEquals(1, result!!.failureCount())
        assertEquals(404, status(record.url!!))
        assertNull(stored())
    }

    @Test
    fun aRecordWithoutAHostIsDeletedLocally() {
        // With serverEnum null there is no host to call, so only the database row can be removed.
        val noHost = record.copy(serverEnum = null)
        presenter.confirmDeleteList(mutableListOf(noHost), callback)
        clickDialogButton(lastDialog()!!)
        waitUntil("the local delete") { done != null }
        assertNull(stored())
    }

    @Test
    fun localOnlyKeepsTheImageOnTheHost() {
        assertNotNull(stored())
        // The last argument, true, asks for a local-only delete: the row goes but the image still
        // answers 200.
        presenter.executeDel(record, false, callback, true)
        waitUntil("the local delete") { done != null }
        assertEquals("已删除", done)
        assertEquals(200, status(record.url!!))
        assertNull(stored())
    }
}
