/*
 * Checks that EventCenter delivers an action only while the observer is registered. It also checks
 * that the error log trims itself to its newest entries when written from a worker thread.
 */
package name.sydalia.base

import androidx.lifecycle.Observer
import name.sydalia.base.data.ErrorReporter
import name.sydalia.base.data.LogSetting
import name.sydalia.base.event.EventCenter
import name.sydalia.base.event.GEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(WebDavTestRunner::class)
class EventAndLogTest {

    @Test
    fun eventCentreDeliversPostedActions() {
        val received = mutableListOf<GEvent>()
        val observer = Observer<GEvent> { received.add(it) }
        EventCenter.observe(observer)
        EventCenter.postActionWithExtra("name.sydalia.action.test", 7)
        // Lets the posted event reach the observer before it is removed.
        ShadowLooper.idleMainLooper()
        EventCenter.removeObserver(observer)
        EventCenter.postAction("after")
        ShadowLooper.idleMainLooper()
        // The assertion needs GEvent to compare by action and extra.
        assertEquals(GEvent("name.sydalia.action.test", 7), received.last())
        assertTrue(received.none { it.action == "after" })
    }

    @Test
    fun errorLogKeepsTheNewestEntriesOnly() {
        val log = LogSetting()
        val start = System.currentTimeMillis() - 1_000_000
        // Writes 150 entries whose keys are milliseconds one apart, all older than the error
        // below.
        for (i in 0 until 150) {
            log.putString((start + i).toString(), "info:old $i")
        }
        // off the main thread the write and the trim run at once
        val writer = Thread { ErrorReporter.reportLocalError("disk full") }
        writer.start()
        writer.join()
        val keys = log.preferences.all.keys.map { it.toLong() }
        // 150 old entries plus 1 error makes 151; the trim leaves 101, so entries 0 to 49 are
        // dropped and 50 to 149 remain with the error.
        assertEquals(101, keys.size)
        assertTrue(log.exportLogs().contains("errorLocal:disk full"))
        // the oldest ones went
        assertTrue(keys.min() > start + 49)
    }
}
