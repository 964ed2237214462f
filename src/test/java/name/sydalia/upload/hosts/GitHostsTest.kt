/*
 * Runs GitHub and Gitee configs through upload, read-back, listing and delete, Coding through
 * upload and read-back, and GitHub with a bad token, all against the servers StubServer starts.
 * repo saves a TokenConfig with a token, user stub-user, repository pics and folder img, and
 * uploadListDelete follows one record from upload through both listings to deletion.
 */
package name.sydalia.upload.hosts

import name.sydalia.upload.PicServer
import name.sydalia.upload.config.GitCodingConfig
import name.sydalia.upload.config.GiteeConfig
import name.sydalia.upload.config.GithubConfig
import name.sydalia.upload.config.TokenConfig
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
import name.sydalia.backup.WebDavTestRunner
import stubserver.ImageHostServer.TOKEN

/** The repository hosts: GitHub and Gitee (contents API) and Coding (depot upload). */
@RunWith(WebDavTestRunner::class)
class GitHostsTest {

    @Before
    fun setUp() = HostTestSupport.start()

    private fun <T : TokenConfig<*>> repo(server: PicServer, token: String = TOKEN) = config<T>(server) {
        secretKey = token
        secretValue = "stub-user"
        repoName = "pics"
        // The img folder puts uploads under img/, which the url prefix and both listings rely on.
        repoPath = "img"
    }

    /** Upload, read back, the manager's list of the root and of img/, delete, gone. */
    private fun uploadListDelete(server: PicServer, config: TokenConfig<*>, raw: String) {
        val record = uploaded(server, config)
        // The url is also the failure message, so a wrong base shows in the output.
        assertTrue(record.url, record.url!!.startsWith(raw + "img/"))
        assertArrayEquals(content(server), read(record.url))
        // The root must list exactly one entry, the img directory.
        assertEquals(listOf("img" to true), list(server, config).map { it.title() to it.isDir() })
        // Listing img must give the uploaded file's url and nothing else.
        assertEquals(listOf(record.url), list(server, config, "img").map { it.url() })
        assertNull(delete(server, config, record))
        assertNull(read(record.url))
    }

    @Test
    fun githubUploadsListsAndDeletes() =
        uploadListDelete(PicServer.github, repo<GithubConfig>(PicServer.github), "https://raw.githubusercontent.com/stub-user/pics/main/")

    @Test
    fun giteeUploadsListsAndDeletes() =
        uploadListDelete(PicServer.gitee, repo<GiteeConfig>(PicServer.gitee), "https://gitee.com/stub-user/pics/raw/master/")

    @Test
    fun codingUploads() {
        val record = uploaded(PicServer.coding, repo<GitCodingConfig>(PicServer.coding))
        // Only the part before the file name is compared with the depot's raw base for the img
        // folder.
        assertEquals("https://e.coding.net/api/user/stub-user/project/pics/depot/pics/git/raw/master/img/",
            record.url!!.substringBeforeLast('/') + "/")
        assertArrayEquals(content(PicServer.coding), read(record.url))
    }

    @Test
    fun aBadTokenIsAFailedUpload() {
        // A token other than TOKEN is refused, and the error keeps the 401 status.
        val (record, error) = upload(PicServer.github, repo<GithubConfig>(PicServer.github, "expired"))
        assertNull(record)
        assertEquals(401, error!!.code)
    }
}
