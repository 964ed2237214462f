package name.sydalia.upload.hosts

import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadTestSupport
import name.sydalia.upload.UploadType
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.file.UploadListener
import name.sydalia.upload.file.UploadManager2
import name.sydalia.upload.file.UploadStatus
import name.sydalia.upload.file.UploadTask
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL

/** Drives the app's own upload, delete and list paths against stubserver.ImageHostServer. */
object HostTestSupport {

    /** Fresh app singletons, and the stand-in servers running. */
    fun start() {
        UploadTestSupport.freshSingletons()
        StubServer.start()
    }

    /** A saved config of the host, as the server form leaves it. */
    fun <T : AbsConfig<*>> config(server: PicServer, fill: T.() -> Unit): T {
        val config = PicServerHelper.createConfig<T>(server, server.displayName)!!
        config.serverLocalKey = server.localKey
        config.fill()
        PicServerConfigStore().saveConfig(config)
        return config
    }

    /** The bytes of the file that upload() makes for the host. */
    fun content(server: PicServer) = "picture for ${server.name}".toByteArray()

    /** Adds a task of one new file to UploadManager2 and waits for its record or its error. */
    fun upload(server: PicServer, config: AbsConfig<*>?): Pair<PicRecord?, PicUploadError?> {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "${server.name}-${System.nanoTime()}.png")
        file.writeBytes(content(server))
        val key = config?.serverLocalKey ?: server.name
        val info = UploadInfo(originPath = file.path, server = server, serverKey = key, compressPath = "",
            isCompress = false, retryCount = 80, picSource = UploadType.Album, isWatermark = false)
        val task = UploadTask(arrayListOf(info), server = server, serverKey = key, status = UploadStatus.Prepare)
        var record: PicRecord? = null
        var error: PicUploadError? = null
        UploadManager2.getInstance().apply {
            addTask(task)
            addTaskListener(task, object : UploadListener {
                override fun onPrepare(title: String) {}
                override fun onProgress(progress: Int) {}
                override fun onSuccess(result: String) {}
                override fun onProgressText(percent: Int, progressText: String) {}
                override fun onError(e: PicUploadError) { error = e }
                override fun onFinish(holder: UploadListener.RecordHolder) { record = holder.records.single() }
            })
            start(task)
        }
        UploadTestSupport.waitUntil("the ${server.name} upload") { record != null || error != null }
        return record to error
    }

    /** An upload that must succeed: its record. */
    fun uploaded(server: PicServer, config: AbsConfig<*>?): PicRecord {
        val (record, error) = upload(server, config)
        return record ?: throw AssertionError("${server.name} upload failed: ${error?.msg()}")
    }

    /** GET of the url (through the hosts file and trust store): its bytes, or null when not found. */
    fun read(url: String?): ByteArray? {
        val connection = URL(url).openConnection() as HttpURLConnection
        return if (connection.responseCode == 200) connection.inputStream.use { it.readBytes() } else null
    }

    /** Deletes the record's file as DeletePresenter does; null when done, else the failure message. */
    fun delete(server: PicServer, config: AbsConfig<*>, record: PicRecord): String? {
        var done = false
        var failure: String? = null
        PicServerHelper.createUploader(RuntimeEnvironment.getApplication(), server, config)!!
            .deleteAsync(record.picId!!, record.deleteUrl, record.getBranchWarp(), object : UploadCallback {
                override fun onFail(msg: String?) { failure = msg ?: "failed"; done = true }
                override fun onSuccess(msg: String?) { done = true }
            })
        UploadTestSupport.waitUntil("the ${server.name} delete") { done }
        return failure
    }

    /** The first page of the host's manager (as PicServerShowActivity loads it) at path. */
    fun list(server: PicServer, config: AbsConfig<*>, path: String = ""): List<IManagerItem> {
        var items: List<IManagerItem>? = null
        PicServerHelper.createConfigPresenter(server, config).load(path, true) { items = it }
        UploadTestSupport.waitUntil("the ${server.name} list") { items != null }
        return items!!
    }
}

/**
 * Robolectric's own shadow of libcore's InetAddressUtils takes any name that resolves for a numeric
 * address; with the hosts file every host resolves, and the OSS SDK then refuses
 * https://oss-cn-hangzhou.aliyuncs.com as "https://ip". A device parses digits only, as this does.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
class NumericAddressShadow {
    companion object {
        @JvmStatic
        @Implementation
        fun parseNumericAddressNoThrow(address: String): InetAddress? =
            if (address.matches(Regex("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*"))) InetAddress.getByName(address) else null
    }
}
