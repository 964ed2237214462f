package name.sydalia.backup

import java.io.File
import java.util.Date
import java.util.Properties
import name.sydalia.filemanager.config.ServerConfig
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum
import org.robolectric.shadows.ShadowLooper

/**
 * The real WebDAV server of the tests (lighttpd + mod_webdav on 127.0.0.1, started by
 * src/build/webdav.sh), and small helpers shared by the backup tests.
 */
object BackupTestSupport {
    const val ADDRESS = "http://127.0.0.1:18573/dav/"
    const val ACCOUNT = "picplus"
    const val PASSWORD = "webdav-test"

    val config = ServerConfig(ADDRESS, ACCOUNT, PASSWORD)

    /** Starts the server if it does not answer yet (the script is idempotent). */
    fun startWebDav() {
        // test_config.properties names ${project.build.directory}/resources.ap_: its folder is the build dir
        val props = Properties()
        BackupTestSupport::class.java.classLoader!!
            .getResourceAsStream("com/android/tools/test_config.properties")!!.use { props.load(it) }
        val buildDir = File(props.getProperty("android_resource_apk")).parentFile
        val script = File(buildDir.parentFile, "src/build/webdav.sh")
        val process = ProcessBuilder("bash", script.path, buildDir.path).inheritIO().start()
        check(process.waitFor() == 0) { "webdav.sh failed" }
    }

    fun record(url: String, title: String, albumId: Int = 0) = PicRecord(
        picId = url.substringAfterLast('/'),
        url = url,
        deleteUrl = "$url?delete",
        createdAt = Date(),
        fileCompressSize = null,
        picTitle = title,
        serverEnum = "github",
        isCompress = false,
        compressAxis = 0,
        albumId = albumId,
        filePath = "/sdcard/Pictures/$title.png",
        serverName = "GitHub",
    )

    fun album(name: String) = XAlbum(createdAt = Date(), name = name)

    /** Room refuses the main thread: the backup jobs run on a worker, so does the test body. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        val worker = Thread { result = runCatching(block) }
        worker.start()
        worker.join()
        return result!!.getOrThrow()
    }

    /** Runs the main looper until [done] holds: the backup jobs run on Dispatchers.IO. */
    fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }
}
