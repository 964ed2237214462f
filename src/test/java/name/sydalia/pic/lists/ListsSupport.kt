package name.sydalia.pic.lists

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.c.PicListAdapter
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadTestSupport
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum
import name.sydalia.upload.screens.ScreensSupport
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** What the list, album and viewer tests share: records in the database, waits, list contents. */
object ListsSupport {

    val app get() = RuntimeEnvironment.getApplication()

    val db get() = DbService.getOrCreateInstance(app)

    /**
     * DbService and PayCenterV3 are process-wide; each Robolectric test has a new Application.
     * Robolectric's own Spinner calls its listener on every setSelection (the filter spinners then
     * call each other forever); a device calls it only when the selection changes.
     */
    fun fresh() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        for (cls in listOf(DbService::class.java, PayCenterV3::class.java)) {
            cls.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    fun <T> offMain(block: () -> T): T = UploadTestSupport.offMain(block)

    /** Runs the main looper (clock included) until cond holds; Room answers on its own threads. */
    fun waitUntil(what: String, cond: () -> Boolean) = ScreensSupport.waitUntil(what, cond)

    /** A record as an upload to server leaves it, made hoursAgo hours ago. */
    fun record(title: String, server: PicServer, hoursAgo: Long, url: String = "https://img.example/$title.png") =
        PicRecord(picId = title, url = url, createdAt = Date(System.currentTimeMillis() - hoursAgo * 3_600_000L),
            fileCompressSize = "1 KB", picTitle = title, serverEnum = server.name, isCompress = false,
            compressAxis = 0, filePath = "/sdcard/Pictures/$title.png", serverName = server.displayName)

    fun insert(vararg records: PicRecord): List<PicRecord> =
        offMain { records.map { it.apply { id = db.picRecordDao.insert(it).toInt() } } }

    fun album(name: String): XAlbum = offMain {
        XAlbum(0, Date(), name).apply { id = db.albumDao.insertAlbum(this).toInt() }
    }

    fun stored(): List<PicRecord> = offMain { db.picRecordDao.getAll() }

    fun storedTitles(): List<String?> = stored().map { it.picTitle }

    fun open(index: Int, album: XAlbum? = null): ImgListActivity {
        val intent = Intent(app, ImgListActivity::class.java).putExtra("index", index)
        album?.let { intent.putExtra("entity", it) }
        return Robolectric.buildActivity(ImgListActivity::class.java, intent).setup().get()
    }

    fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.rvList)

    /** Titles of the records the list holds, top to bottom. */
    fun shown(activity: Activity): List<String?> =
        (list(activity).adapter as PicListAdapter).getItems().map { it.picTitle }

    /** Taps the row of the record titled title, as the user does (selects it in selection mode). */
    fun tapRow(activity: Activity, title: String) {
        val position = shown(activity).indexOf(title)
        list(activity).scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun clickMenu(activity: Activity, id: Int) {
        shadowOf(activity).clickMenuItem(id)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun lastDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    fun message(dialog: AlertDialog): String? = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun clickPositive(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
