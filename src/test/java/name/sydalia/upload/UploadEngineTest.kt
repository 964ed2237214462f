/*
 * Sends one file through UploadManager2 to a local HttpServer that answers /api/upload in the Lsky
 * reply shape, and checks the record the listener gets, the token header the server saw and the
 * matching PicRecord row. setUp clears the singletons and starts the server on a free port before
 * the test. The test saves an Lsky config whose host is that server, adds the task, attaches a
 * listener, starts it and polls until it finishes or fails.
 */
package name.sydalia.upload

import android.content.Context
import com.sun.net.httpserver.HttpServer
import name.sydalia.upload.UploadTestSupport.offMain
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.file.UploadListener
import name.sydalia.upload.file.UploadManager2
import name.sydalia.upload.file.UploadStatus
import name.sydalia.upload.file.UploadTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

/**
 * One task through the engine to a PicRecord row. The host is Lsky, whose address the user types,
 * so it is simply this test's own stand-in on 127.0.0.1.
 */
@RunWith(WebDavTestRunner::class)
class UploadEngineTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var host: HttpServer
    /**
     * Written by the server's handler thread from the token request header; null until a request
     * comes in.
     */
    private var uploadedToken: String? = null

    @Before
    fun setUp() {
        UploadTestSupport.freshSingletons()
        host = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        host.createContext("/api/upload") { exchange ->
            uploadedToken = exchange.requestHeaders.getFirst("token")
            // The request body is read through before the reply is sent.
            exchange.requestBody.readBytes()
            val url = "http://127.0.0.1:${host.address.port}/i/a.png"
            // From this reply, data.id becomes the record's picId and data.url its url, as the
            // assertions below check.
            val body = """{"code":200,"msg":"ok","data":{"name":"a.png","id":"7","url":"$url"},"time":0}""".toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        host.start()
    }

    @After
    fun tearDown() = host.stop(0)

    @Test
    fun addedTaskEndsAsAPicRecord() {
        val config = PicServerHelper.createConfig<LskyConfig>(PicServer.lsky, "兰空图床")!!
        // The host points at the local server, so the app's request path must be /api/upload for
        // the handler to answer.
        config.host = "http://127.0.0.1:${host.address.port}"
        config.secretKey = "lsky-token"
        config.serverLocalKey = PicServer.lsky.localKey
        PicServerConfigStore().saveConfig(config)

        val file = File(context.cacheDir, "a.png")
        file.writeBytes(byteArrayOf(1, 2, 3))
        val info = UploadInfo(
            originPath = file.path, server = PicServer.lsky, serverKey = config.serverLocalKey,
            compressPath = "", isCompress = false, retryCount = 80, picSource = UploadType.Album,
            isWatermark = false
        )
        val task = UploadTask(arrayListOf(info), server = PicServer.lsky, serverKey = config.serverLocalKey,
            status = UploadStatus.Prepare)
        var finished: UploadListener.RecordHolder? = null
        var failed: PicUploadError? = null
        val manager = UploadManager2.getInstance()
        // The listener is attached after addTask and before start, so the callbacks of the run
        // reach it.
        manager.addTask(task)
        manager.addTaskListener(task, object : UploadListener {
            override fun onPrepare(title: String) {}
            override fun onProgress(progress: Int) {}
            override fun onSuccess(result: String) {}
            override fun onProgressText(percent: Int, progressText: String) {}
            override fun onError(error: PicUploadError) { failed = error }
            override fun onFinish(holder: UploadListener.RecordHolder) { finished = holder }
        })
        manager.start(task)

        // Waiting on either outcome ends the poll at once on a failure instead of after the 15
        // second timeout.
        UploadTestSupport.waitUntil("the upload to finish") { finished != null || failed != null }
        // Comparing the message with null puts the error's text into the failure output.
        assertEquals(null, failed?.msg())
        // single() also fails the test unless exactly one record came back.
        val record = finished!!.records.single()
        val url = "http://127.0.0.1:${host.address.port}/i/a.png"
        assertEquals(url, record.url)
        assertEquals("7", record.picId)
        assertEquals(PicServer.lsky.name, record.serverEnum)
        assertEquals(config.serverLocalKey, record.cfgKey)
        assertEquals("lsky-token", uploadedToken)
        val stored = offMain { DbService.getOrCreateInstance(context).picRecordDao.getByUrl(url) }!!
        assertEquals(record.id, stored.id)
    }
}
