/*
 * Checks UploadManager2.checkUpload against the number of stored picture records. A Gitee config
 * is made current and an 8x8 JPEG is the pending upload. With 20 records the check passes; a 21st
 * record makes it fail with errorCode 2. The same check then runs after signing in a newly created
 * free account through the login screen, and it still fails.
 */
package name.sydalia.pay

import android.graphics.Bitmap
import java.io.File
import java.util.Date
import name.sydalia.pic.present.UploadManager2
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadType
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.file.UploadInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import name.sydalia.account.AccountTestSupport
import name.sydalia.account.auth.LoginFragment
import name.sydalia.upload.UploadTestSupport.offMain
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(WebDavTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FreeQuotaTest {

    @Test
    fun anUnpaidUserIsStoppedPastTheMonthlyQuota() {
        val app = RuntimeEnvironment.getApplication()
        UsageSettings().setAgreeUserInstructions(true)
        // createConfig may return null, which fails the test here.
        val config = PicServerHelper.createConfig<AbsConfig<*>>(PicServer.gitee, "Gitee")!!
        config.serverLocalKey = PicServer.gitee.localKey
        // The config is stored first and then made the current one.
        PicServerConfigStore().saveConfig(config)
        PicServerPrefs().saveCurrentConfig(config)

        val image = File(app.cacheDir, "new.jpg")
        image.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // A single pending upload with no compression and no watermark.
        val upload = arrayListOf(UploadInfo(originPath = image.path, server = PicServer.gitee, compressPath = "", isCompress = false,
            retryCount = 0, picSource = UploadType.values()[0], isWatermark = false))
        val dao = DbService.instanceFromApp.picRecordDao
        // Each call adds one record with its own picId and url, so every record counts.
        fun addRecord(n: Int) = dao.insert(PicRecord(
            picId = "sha-$n", url = "https://gitee.com/a/$n.jpg", createdAt = Date(), fileCompressSize = "",
            picTitle = "$n", serverEnum = PicServer.gitee.name, isCompress = false, compressAxis = 80,
            filePath = "/sdcard/$n.jpg", serverName = PicServer.gitee.displayName
        ))
        // the app checks and stores off the main thread
        var twentieth: UploadManager2.UploadCheckResult? = null
        var past: UploadManager2.UploadCheckResult? = null
        // The inserts and both checks run on one worker thread, in order; the results are carried
        // out through the captured vars.
        offMain {
            (1..20).forEach { addRecord(it) }
            twentieth = UploadManager2.getOrCreateInstance().checkUpload(upload)
            addRecord(21)
            past = UploadManager2.getOrCreateInstance().checkUpload(upload)
        }
        assertTrue(twentieth!!.passed!!)
        assertFalse(past!!.passed!!)
        assertEquals(2, past!!.errorCode)

        // a free account, signed in as the login screen leaves it, is stopped the same way
        val mail = "free-${System.nanoTime()}@mail.example"
        AccountTestSupport.server().addAccount(mail, "secret1", AccountTestSupport.appId)
        AccountTestSupport.freshAccountCenter()
        val form = AccountTestSupport.openForm().get()
        AccountTestSupport.submit(AccountTestSupport.enter<LoginFragment>(form, mail), "secret1")
        // The login screen finishes once the sign-in is done.
        AccountTestSupport.waitUntil("login") { form.isFinishing }
        // The 21 records are still stored, so the signed-in free account must be refused as well.
        offMain { past = UploadManager2.getOrCreateInstance().checkUpload(upload) }
        assertFalse(past!!.passed!!)
    }
}
