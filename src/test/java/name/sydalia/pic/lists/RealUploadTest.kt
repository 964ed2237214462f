/*
 * Runs one SM.MS upload through HostTestSupport against ImageHostServer, configured with the
 * server's token, and then checks the result from two sides. The history list at index 0 must show
 * only that record. The host's file browser, opened through PicUploadHelper with the same config,
 * must list exactly the uploaded URL.
 */
package name.sydalia.pic.lists

import androidx.recyclerview.widget.RecyclerView
import name.sydalia.pic.R
import name.sydalia.pic.activity.PicServerShowActivity
import name.sydalia.pic.lists.ListsSupport.open
import name.sydalia.pic.lists.ListsSupport.shown
import name.sydalia.pic.lists.ListsSupport.waitUntil
import name.sydalia.upload.PicServer
import name.sydalia.upload.activity.ManagerAdapter
import name.sydalia.upload.config.SmmsConfig
import name.sydalia.upload.hosts.HostTestSupport
import name.sydalia.upload.screens.ScreensSupport
import name.sydalia.upload.util.PicUploadHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ImageHostServer

/** A real upload to the stand-in SM.MS: its record in the history, its file in the host's browser. */
@RunWith(WebDavTestRunner::class)
class RealUploadTest {

    @Before
    fun setUp() {
        ListsSupport.fresh()
        ScreensSupport.start()
    }


    @Test
    fun anUploadShowsInTheHistoryAndInTheHostsFiles() {
        val config = HostTestSupport.config<SmmsConfig>(PicServer.SMMS) { secretKey = ImageHostServer.TOKEN }
        // The upload stores its record, which the history then has to show.
        val record = HostTestSupport.uploaded(PicServer.SMMS, config)

        val history = open(0)
        waitUntil("the history") { shown(history) == listOf(record.picTitle) }

        // The helper only asks to start PicServerShowActivity; the recorded intent is popped from
        // the history activity and the browser is built with it.
        PicUploadHelper.startShowActivity(history, config)
        val intent = shadowOf(history).nextStartedActivity
        val files = Robolectric.buildActivity(PicServerShowActivity::class.java, intent).setup().get()
        val adapter = files.findViewById<RecyclerView>(R.id.rvList).adapter as ManagerAdapter
        // The browser's items come from the host and do not arrive at once, hence the wait before
        // comparing.
        waitUntil("the host's files") { adapter.getItems().isNotEmpty() }
        assertEquals(listOf(record.url), adapter.getItems().map { it.url() })
    }
}
