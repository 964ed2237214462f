/*
 * Runs upload, read-back and delete through the Qiniu, Upyun, Tencent and Aliyun configs against
 * the servers StubServer starts; Aliyun is also listed, and Aliyun and Qiniu are tried with a
 * wrong secret. bucket builds and saves a RegionConfig carrying ACCESS_KEY, a secret and the
 * bucket pics, and uploadReadDelete follows one record from upload to deletion.
 * NumericAddressShadow is registered so the OSS SDK accepts its endpoint host.
 */
package name.sydalia.upload.hosts

import name.sydalia.upload.PicServer
import name.sydalia.upload.config.AliyuncsConfig
import name.sydalia.upload.config.QiniuConfig
import name.sydalia.upload.config.RegionConfig
import name.sydalia.upload.config.TencentConfig
import name.sydalia.upload.config.UpyunConfig
import name.sydalia.upload.hosts.HostTestSupport.config
import name.sydalia.upload.hosts.HostTestSupport.content
import name.sydalia.upload.hosts.HostTestSupport.delete
import name.sydalia.upload.hosts.HostTestSupport.list
import name.sydalia.upload.hosts.HostTestSupport.read
import name.sydalia.upload.hosts.HostTestSupport.upload
import name.sydalia.upload.hosts.HostTestSupport.uploaded
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.annotation.Config
import stubserver.ImageHostServer.ACCESS_KEY
import stubserver.ImageHostServer.SECRET_KEY

/**
 * The object stores, through their SDKs (Qiniu, Aliyun OSS) or stand-ins (Upyun, COS). The bucket
 * domains a user types for Qiniu and Upyun are the stand-in's own address.
 */
@RunWith(WebDavTestRunner::class)
@Config(shadows = [NumericAddressShadow::class])
class CloudHostsTest {

    @Before
    fun setUp() = HostTestSupport.start()

    /**
     * fill runs after the defaults, so a case can replace repoName, as the Tencent one does;
     * passing another secret gives a config the server rejects.
     */
    private fun <T : RegionConfig<*>> bucket(server: PicServer, secret: String = SECRET_KEY, fill: T.() -> Unit) =
        config<T>(server) {
            secretKey = ACCESS_KEY
            secretValue = secret
            repoName = "pics"
            fill()
        }

    private fun uploadReadDelete(server: PicServer, config: RegionConfig<*>, url: String) {
        val record = uploaded(server, config)
        // Only the part before the file name is compared: ".../qiniu/pics/x.png" becomes
        // ".../qiniu/pics/".
        assertEquals(url, record.url!!.substringBeforeLast('/') + "/")
        assertArrayEquals(content(server), read(record.url))
        // delete gives null on success, and read gives null once the url answers with anything but
        // 200.
        assertNull(delete(server, config, record))
        assertNull(read(record.url))
    }

    @Test
    fun qiniuUploadsAndDeletes() = uploadReadDelete(PicServer.qiniu,
        bucket<QiniuConfig>(PicServer.qiniu) { customHost = "https://127.0.0.1/qiniu/pics" }, "https://127.0.0.1/qiniu/pics/")

    @Test
    fun upyunUploadsAndDeletes() = uploadReadDelete(PicServer.upyun,
        bucket<UpyunConfig>(PicServer.upyun) { customHost = "https://127.0.0.1/upyun/pics" }, "https://127.0.0.1/upyun/pics/")

    @Test
    fun tencentUploadsAndDeletes() = uploadReadDelete(PicServer.tencent,
        bucket<TencentConfig>(PicServer.tencent) { repoName = "pics-1250000000"; region = "ap-guangzhou" },
        "https://pics-1250000000.cos.ap-guangzhou.myqcloud.com/")

    @Test
    fun aliyunUploadsListsAndDeletes() {
        val config = bucket<AliyuncsConfig>(PicServer.aliyuncs) { region = "oss-cn-hangzhou" }
        val record = uploaded(PicServer.aliyuncs, config)
        // The listing of the bucket root holds just the uploaded file's url.
        assertEquals(listOf(record.url), list(PicServer.aliyuncs, config).map { it.url() })
        // This uploads a second file for the upload, read and delete path.
        uploadReadDelete(PicServer.aliyuncs, config, "https://pics.oss-cn-hangzhou.aliyuncs.com/")
    }

    @Test
    fun aWrongSecretIsAFailedUpload() {
        val (record, error) = upload(PicServer.aliyuncs, bucket<AliyuncsConfig>(PicServer.aliyuncs, "wrong") { region = "oss-cn-hangzhou" })
        assertNull(record)
        // For Aliyun the error carries the 403 status; for Qiniu the test only checks that an
        // error came.
        assertEquals(403, error!!.code)
        assertNotNull(upload(PicServer.qiniu, bucket<QiniuConfig>(PicServer.qiniu, "wrong") { customHost = "https://127.0.0.1/qiniu/pics" }).second)
    }
}
