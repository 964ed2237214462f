/*
 * Exercises the image hosts that authenticate with a token (SM.MS and Lsky) and the hosts that
 * need no config, all against the local ImageHostServer. Each test uploads through HostTestSupport
 * and checks that the bytes read back from the returned URL match what was sent. The listing hosts
 * are also checked to list exactly that record, delete it and stop serving it. lskyToken turns
 * Lsky's asynchronous getToken callback into a blocking call. The batch test drives
 * SettingSydaliaActivity into PatchImgActivity through Robolectric and waits for the converted
 * text.
 */
package name.sydalia.upload.hosts

import android.os.Looper
import android.preference.PreferenceFragment
import android.widget.EditText
import android.widget.TextView
import name.sydalia.base.ResultCallback
import name.sydalia.pic.R
import name.sydalia.pic.activity.PatchImgActivity
import name.sydalia.pic.activity.SettingSydaliaActivity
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
import name.sydalia.upload.screens.ScreensSupport
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import name.sydalia.backup.WebDavTestRunner
import stubserver.ImageHostServer.LSKY_EMAIL
import stubserver.ImageHostServer.LSKY_PASSWORD
import stubserver.ImageHostServer.TOKEN

/**
 * SM.MS and Lsky (token hosts with a list), and the multipart hosts that need no config (sogou also
 * through the hidden batch image tool).
 */
@RunWith(WebDavTestRunner::class)
class TokenHostsTest {

    @Before
    fun setUp() = HostTestSupport.start()

    /**
     * Only secretKey is set. The real TOKEN gives the full round trip, while "expired" gives the
     * authorization failure checked in badCredentialsAreFailures.
     */
    private fun smms(token: String) = config<SmmsConfig>(PicServer.SMMS) { secretKey = token }

    /** Lsky's address is typed as the stand-in's; the token comes from api/token. */
    private fun lskyToken(password: String): Pair<String?, String?> {
        // repoName carries the login email and repoPassword the password. The https loopback host
        // is where ImageHostServer answers api/token.
        val config = config<LskyConfig>(PicServer.lsky) { host = "https://127.0.0.1"; repoName = LSKY_EMAIL; repoPassword = password }
        // The pair holds (token, null) on success and (null, message) on error. answer becomes
        // non-null only once a callback has fired, so it doubles as the finish signal.
        var answer: Pair<String?, String?>? = null
        LskyClient(config).getToken(object : ResultCallback<Lsky.Token> {
            override fun onSuccess(result: Lsky.Token) { answer = result.token to null }
            override fun onError(message: String) { answer = null to message }
        })
        // getToken answers on a callback, so this polls until either branch has filled answer. The
        // !! on the next line depends on this wait.
        UploadTestSupport.waitUntil("the Lsky token") { answer != null }
        return answer!!
    }

    @Test
    fun smmsUploadsListsAndDeletes() {
        val config = smms(TOKEN)
        val record = uploaded(PicServer.SMMS, config)
        // SM.MS answers with an i.loli.net address, so the prefix shows the URL came from the
        // host's reply.
        assertTrue(record.url, record.url!!.startsWith("https://i.loli.net/"))
        assertArrayEquals(content(PicServer.SMMS), read(record.url))
        val listed = list(PicServer.SMMS, config)
        assertEquals(listOf(record.url), listed.map { it.url() })
        // The pattern yy/MM/dd gives two-digit year, month and day joined by slashes, the form the
        // list entry's "上传时间：" detail is expected to carry.
        val today = SimpleDateFormat("yy/MM/dd").format(Date())
        assertTrue(listed[0].detail(), listed[0].detail().contains("上传时间：$today"))
        // delete gives null when there is no error. After it, read gives null because the host no
        // longer serves the image.
        assertNull(delete(PicServer.SMMS, config, record))
        assertNull(read(record.url))
    }

    @Test
    fun lskyGetsATokenAndUploadsListsAndDeletes() {
        // The token is fetched first and set as secretKey. This config carries no email or
        // password, so uploads depend on the token alone.
        val config = config<LskyConfig>(PicServer.lsky) { host = "https://127.0.0.1"; secretKey = lskyToken(LSKY_PASSWORD).first!! }
        val record = uploaded(PicServer.lsky, config)
        // Lsky serves uploads under /lsky/ on the host address that was configured.
        assertTrue(record.url, record.url!!.startsWith("https://127.0.0.1/lsky/"))
        assertArrayEquals(content(PicServer.lsky), read(record.url))
        assertEquals(listOf(record.url), list(PicServer.lsky, config).map { it.url() })
        assertNull(delete(PicServer.lsky, config, record))
        assertNull(read(record.url))
    }

    @Test
    fun multipartHostsUpload() {
        // These three hosts upload with a null config. server.name is the assertion message, so a
        // failure names the host.
        for (server in listOf(PicServer.niupic, PicServer.sogou, PicServer.imgkr)) {
            val record = uploaded(server, null)
            assertArrayEquals(server.name, content(server), read(record.url))
        }
    }

    /** The hidden screen's 图片批处理: a served image link is downloaded, sent to sogou, replaced. */
    @Test
    fun theBatchToolReplacesAServedImageLinkWithTheHostsAnswer() {
        // The imgkr upload gives a link the local server serves. This is the link the batch tool
        // must download.
        val served = uploaded(PicServer.imgkr, null).url!!
        val hidden = Robolectric.buildActivity(SettingSydaliaActivity::class.java).setup().get()
        // Running the posted main-looper work lets the preference fragment attach before
        // findFragmentById looks it up.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        val patchImg = (hidden.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment).findPreference("patchImg")
        // Calling the click listener directly starts PatchImgActivity. nextStartedActivity then
        // hands over that intent.
        patchImg.onPreferenceClickListener.onPreferenceClick(patchImg)
        val patch = Robolectric.buildActivity(PatchImgActivity::class.java, shadowOf(hidden).nextStartedActivity).setup().get()
        patch.findViewById<EditText>(R.id.etContent).setText("看 ![cat]($served) 完")
        ScreensSupport.textView(patch.window.decorView, "开始转换").performClick()

        val result = patch.findViewById<TextView>(R.id.tvResult)
        // Conversion runs asynchronously, and tvResult stays empty until it ends.
        UploadTestSupport.waitUntil("the converted text") { result.text.isNotEmpty() }
        // The regex is anchored at both ends, so the surrounding text and the alt text must come
        // back unchanged. Only the link may be swapped for a pic.sogou.com one, and group 1
        // captures that new link.
        val answer = Regex("^看 !\\[cat]\\((https://pic\\.sogou\\.com/pic/.+)\\) 完$").find(result.text)!!.groupValues[1]
        // The sogou copy holds imgkr's bytes, which shows the tool downloaded the served image and
        // re-uploaded it unchanged.
        assertArrayEquals(content(PicServer.imgkr), read(answer))
    }

    @Test
    fun badCredentialsAreFailures() {
        val (record, error) = upload(PicServer.SMMS, smms("expired"))
        assertNull(record)
        // The server's error text reaches PicUploadError.msg as it stands.
        assertEquals("Unauthorized.", error!!.msg)
        // A wrong password reaches onError, so the pair is (null, message), with the message
        // including the 500 status.
        assertEquals(null to "账号密码错误(500)", lskyToken("wrong"))
    }
}
