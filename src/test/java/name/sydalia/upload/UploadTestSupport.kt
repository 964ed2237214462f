package name.sydalia.upload

import android.os.Looper
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.file.UploadManager2
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** What the upload tests share: fresh singletons, work off the main thread, waits. */
object UploadTestSupport {

    /**
     * DbService and UploadManager2 are process-wide singletons holding the Application they were
     * made under; each Robolectric test has a new Application, so the test drops the old ones.
     */
    fun freshSingletons() {
        for (cls in listOf(DbService::class.java, UploadManager2::class.java)) {
            val field = cls.getDeclaredField("instance")
            field.isAccessible = true
            field.set(null, null)
        }
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    fun <T> offMain(block: () -> T): T {
        val executor = Executors.newSingleThreadExecutor()
        try {
            return executor.submit(block).get()
        } finally {
            executor.shutdown()
        }
    }

    /** Idles the main looper until cond holds; uploads answer on other threads. */
    fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        shadowOf(Looper.getMainLooper()).idle()
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
