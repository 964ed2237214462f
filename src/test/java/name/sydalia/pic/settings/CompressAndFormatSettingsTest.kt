package name.sydalia.pic.settings

import android.preference.ListPreference
import name.sydalia.pic.R
import name.sydalia.pic.activity.SettingsActivity
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.time.ImageLinkFormat
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadType
import name.sydalia.upload.file.UploadInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner

/**
 * The compress and link-format lists of the settings screen change the values the upload (compress
 * on/off and quality) and the result sheet (link format) read from PicSettings. The upload engine
 * and the result sheet themselves are not in the build yet, so the test checks what PicSettings
 * hands them and what an UploadInfo and an ImageLinkFormat built from it give.
 */
@RunWith(WebDavTestRunner::class)
class CompressAndFormatSettingsTest {

    /**
     * Does what a ListPreference does when the user picks an entry: asks the change listener, and
     * keeps the value when it agrees.
     */
    private fun choose(pref: ListPreference, value: String) {
        if (pref.onPreferenceChangeListener.onPreferenceChange(pref, value)) {
            pref.value = value
        }
    }

    private fun uploadInfo(settings: PicSettings) = UploadInfo(
        originPath = "/sdcard/Pictures/cat.png",
        server = PicServer.github,
        compressPath = "/data/cache/cat-compressed.jpg",
        isCompress = settings.isOpenCompress(),
        retryCount = settings.getComposerAxis(),
        picSource = UploadType.Album,
        isWatermark = false
    )

    @Test
    fun compressQualityAndLinkFormatChoicesReachTheUploadAndTheResultSheet() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        SettingsTestSupport.idle()
        @Suppress("DEPRECATION")
        val fragment = activity.fragmentManager.findFragmentById(android.R.id.content)
                as SettingsActivity.SettingsPrefFragment
        @Suppress("DEPRECATION")
        val compress = fragment.findPreference(activity.getString(R.string.pref_key_compress_method)) as ListPreference
        @Suppress("DEPRECATION")
        val format = fragment.findPreference(activity.getString(R.string.pref_key_format)) as ListPreference

        // nothing chosen yet: original files and Markdown links
        assertFalse(PicSettings().isOpenCompress())
        assertEquals(ImageLinkFormat.Markdown, PicSettings().getFormatType())
        assertEquals("/sdcard/Pictures/cat.png", uploadInfo(PicSettings()).uploadPath)

        choose(compress, "high")
        assertTrue(PicSettings().isOpenCompress())
        assertEquals(90, PicSettings().getComposerAxis())
        assertEquals("high", PicSettings().getComposerType())
        assertEquals("压缩质量：高质量", compress.summary)
        // the upload now sends the compressed file
        val info = uploadInfo(PicSettings())
        assertTrue(info.shouldCompress())
        assertEquals("/data/cache/cat-compressed.jpg", info.uploadPath)

        choose(compress, "origin")
        assertFalse(PicSettings().isOpenCompress())
        assertEquals("/sdcard/Pictures/cat.png", uploadInfo(PicSettings()).uploadPath)

        val url = "https://img.example/cat.png"
        assertEquals("![cat]($url)", PicSettings().getFormatType().format(url, "cat").toString())
        choose(format, "Html")
        assertEquals(ImageLinkFormat.Html, PicSettings().getFormatType())
        assertEquals("当前链接格式：Html", format.summary)
        assertEquals("<img src=\"$url\" title= \"cat\" alt= \"cat\" >",
            PicSettings().getFormatType().format(url, "cat").toString())
        choose(format, "BBCode")
        assertEquals("[img]$url[/img]", PicSettings().getFormatType().format(url, "cat").toString())
    }
}
