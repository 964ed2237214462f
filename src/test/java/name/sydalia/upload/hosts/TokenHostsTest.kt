package name.sydalia.upload.hosts

import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadTestSupport
import name.sydalia.upload.activity.entity.lsky.Lsky
import name.sydalia.upload.cloud.api.LskyClient
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.config.SmmsConfig
import name.sydalia.upload.hosts.HostTestSupport.config
import name.sydalia.upload.hosts.HostTestSupport.content
import name.sydalia.upload.hosts.HostTestSupport.delete
import name.sydalia.upload.hosts.HostTestSupport.list
import name.sydalia.upload.hosts.HostTestSupport.read
import name.sydalia.upload.hosts.HostTestSupport.upload
import name.sydalia.upload.hosts.HostTestSupport.uploaded
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.ImageHostServer.LSKY_EMAIL
import stubserver.ImageHostServer.LSKY_PASSWORD
import stubserver.ImageHostServer.TOKEN

/** SM.MS and Lsky (token hosts with a list), and the multipart hosts that need no config. */
@RunWith(RobolectricTestRunner::class)
class TokenHostsTest {

    @Before
    fun setUp() = HostTestSupport.start()

    private fun smms(token: String) = config<SmmsConfig>(PicServer.SMMS) { secretKey = token }

    /** Lsky's address is typed as the stand-in's; the token comes from api/token. */
    private fun lskyToken(password: String): Pair<String?, String?> {
        val config = config<LskyConfig>(PicServer.lsky) { host = "https://127.0.0.1"; repoName = LSKY_EMAIL; repoPassword = password }
        var answer: Pair<String?, String?>? = null
        LskyClient(config).getToken(object : ResultCallback<Lsky.Token> {
            override fun onSuccess(result: Lsky.Token) { answer = result.token to null }
            override fun onError(message: String) { answer = null to message }
        })
        UploadTestSupport.waitUntil("the Lsky token") { answer != null }
        return answer!!
    }

    @Test
    fun smmsUploadsListsAndDeletes() {
        val config = smms(TOKEN)
        val record = uploaded(PicServer.SMMS, config)
        assertTrue(record.url, record.url!!.startsWith("https://i.loli.net/"))
        assertArrayEquals(content(PicServer.SMMS), read(record.url))
        assertEquals(listOf(record.url), list(PicServer.SMMS, config).map { it.url() })
        assertNull(delete(PicServer.SMMS, config, record))
        assertNull(read(record.url))
    }

    @Test
    fun lskyGetsATokenAndUploadsListsAndDeletes() {
        val config = config<LskyConfig>(PicServer.lsky) { host = "https://127.0.0.1"; secretKey = lskyToken(LSKY_PASSWORD).first!! }
        val record = uploaded(PicServer.lsky, config)
        assertTrue(record.url, record.url!!.startsWith("https://127.0.0.1/lsky/"))
        assertArrayEquals(content(PicServer.lsky), read(record.url))
        assertEquals(listOf(record.url), list(PicServer.lsky, config).map { it.url() })
        assertNull(delete(PicServer.lsky, config, record))
        assertNull(read(record.url))
    }

    @Test
    fun multipartHostsUpload() {
        for (server in listOf(PicServer.niupic, PicServer.sogou, PicServer.imgkr)) {
            val record = uploaded(server, null)
            assertArrayEquals(server.name, content(server), read(record.url))
        }
    }

    @Test
    fun badCredentialsAreFailures() {
        val (record, error) = upload(PicServer.SMMS, smms("expired"))
        assertNull(record)
        assertEquals("Unauthorized.", error!!.msg)
        assertNull(lskyToken("wrong").first)
    }
}
