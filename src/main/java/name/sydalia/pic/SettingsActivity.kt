/*
 * Hosts a preference screen for choosing the image format and compression rate, and for backing up
 * or restoring picture records as JSON. The activity puts one SettingsFragment into its content
 * view and passes activity results on to it, because the file picker is started through the
 * activity. When the launching intent has a "forResult" extra, picking a format hands it back to
 * the caller and closes the screen. Export writes every database record to a JSON file and shares
 * it, while import copies a chosen document to a temp file, parses it and inserts only records
 * whose id is not yet stored.
 */
package name.sydalia.pic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.widget.Toast

import com.github.anzewei.parallaxbacklayout.ParallaxBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import name.sydalia.base.BaseActivity
import name.sydalia.filemanager.FileHelper
import name.sydalia.pic.c.ImageFormat
import name.sydalia.pic.e.ClipboardUtils
import name.sydalia.pic.e.CompressConfig
import name.sydalia.pic.e.FileShareHelper
import name.sydalia.pic.e.ToastHelper
import name.sydalia.pic.model.DbService
import name.sydalia.pic.model.entity.PicRecord

import com.google.gson.JsonParseException

import java.io.File

/**
 * 设置页面
 */
@ParallaxBack
class SettingsActivity : BaseActivity() {


    /**
     * One fragment instance is kept so that onActivityResult reaches the same object that is on
     * screen.
     */
    private val fragment = SettingsFragment()

    /**
     * Results must be passed on here because launchFilePicker calls
     * activity.startActivityForResult, so the result comes to the activity rather than to the
     * fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(true, getString(R.string.setting))
        fragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    companion object {

    }


    @SuppressLint("ValidFragment")
    class SettingsFragment : PreferenceFragment() {

        /**
         * Only results with READ_REQUEST_CODE are handled, and any other request code is ignored.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == READ_REQUEST_CODE) {
                onOpenDocumentResult(resultCode, data)
            }
        }

        /**
         * Turns the chosen value into an ImageFormat by enum constant name, where valueOf throws
         * if no constant matches. It stores that format as the "format" extra on the activity's
         * own intent, sets RESULT_OK and finishes. Returning true still lets the preference save
         * the new value.
         */
        private val changeListener: Preference.OnPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, any ->
            val intent = activity.intent
            intent.putExtra("format", ImageFormat.valueOf(any as String))
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            true
        }


        @SuppressLint("NewApi")
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.sydalia_pic)
            val imgFormat = findPreference(getString(R.string.img_format)) as ListPreference
            val compressionRate = findPreference(
                    getString(R.string.image_compression_rate)) as EditTextPreference
            imgFormat.summary = "选择图片格式化方式，当前为(${CompressConfig.getImageFormat(context).name})"
            if (activity.intent.hasExtra("forResult")) {
                imgFormat.onPreferenceChangeListener = changeListener
            }
            // The summary starts from the stored rate, and later the change listener updates it.
            showCompressionRate(CompressConfig.getCompressionRate(context))
            findPreference(getString(R.string.export_data)).onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(p0: Preference?): Boolean {
                    exportData()
                    return true
                }
            }
            findPreference(getString(R.string.import_data)).onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(p0: Preference?): Boolean {
                    launchFilePicker()
                    return true
                }
            }
            compressionRate.onPreferenceClickListener = CursorToEndListener
            compressionRate.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(pref: Preference?, v2: Any?): Boolean {
                    val compressionRate = pref as EditTextPreference
                    val editText = compressionRate.editText
                    // empty or non-numeric input is rejected like an out-of-range value
                    val rate = editText.text.toString().toIntOrNull()
                    // Accepts 1 through 100, so 0 and 101 are both rejected. Returning false
                    // leaves the old value unsaved. The number is read from the dialog's EditText
                    // and not from the new-value argument.
                    if (rate == null || rate <= 0 || rate > 100) {
                        Toast.makeText(context, "必须大于0小于等于100", Toast.LENGTH_SHORT).show()
                        return false
                    }
                    showCompressionRate(rate)
                    return true
                }
            }
            // This listener always shows the new value in a toast and in the summary. When the
            // screen was launched for a result, it hands off to changeListener, which returns the
            // format and closes the screen.
            imgFormat.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(pref: Preference?, any: Any?): Boolean {
                    Toast.makeText(context, "当前格式化方式为:${any}", Toast.LENGTH_SHORT).show()
                    imgFormat.summary = "选择图片格式化方式，当前为(${any})"
                    if (activity.intent.hasExtra("forResult")) {
                        return changeListener.onPreferenceChange(pref, any)
                    }
                    return true
                }
            }
        }

        /**
         * On click, moves the dialog EditText's cursor to the end of the currently stored text so
         * that typing appends to it.
         */
        private object CursorToEndListener : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(pref: Preference?): Boolean {
                val editTextPreference = pref as EditTextPreference
                editTextPreference.editText.setSelection(editTextPreference.text.length)
                return true
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Looks the preference up again on each call. For example, a rate of 80 gives the summary
         * "当前压缩率：80%".
         */
        private fun showCompressionRate(rate: Int) {
            val compressionRate = findPreference(
                    getString(R.string.image_compression_rate)) as EditTextPreference
            compressionRate.summary = "当前压缩率：$rate%"
        }

        @SuppressLint("NewApi")
        private fun exportData() {
            GlobalScope.launch(Dispatchers.IO) {
                val dao = DbService.getInstance(context).picRecordDao
                val all = dao.getAll()
                val cacheDir = context.filesDir
                val cacheFile = File(cacheDir, "sydaliaPic.json")
                val string = Gson().toJson(all)
                FileHelper.writeToFile(cacheFile, string)
                activity.runOnUiThread {
                    FileShareHelper.shareFile(context, cacheFile.path)
                }
            }
        }

        /**
         * The picked document comes back through the activity's onActivityResult, then to this
         * fragment's onActivityResult with READ_REQUEST_CODE.
         */
        private fun launchFilePicker() {
            val intent = ClipboardUtils.createOpenDocumentIntent()
            activity.startActivityForResult(intent, READ_REQUEST_CODE)
        }

        /**
         * A null intent or any result other than RESULT_OK does nothing. The input stream is
         * opened on the calling thread, and copying and parsing run on the IO dispatcher.
         */
        private fun onOpenDocumentResult(resultCode: Int, resultData: Intent?) {
            if (resultData == null) return
            if (resultCode == Activity.RESULT_OK) {
                val resolver = activity.contentResolver
                val uri = resultData.data!!
                val input = resolver.openInputStream(uri)
                val cacheDir = activity.externalCacheDir
                GlobalScope.launch(Dispatchers.IO) {
                    val file = File.createTempFile("import", "", cacheDir)
                    try {
                        FileHelper.copyToFile(input, file)
                        val string = FileHelper.readFile(file)
                        // The anonymous TypeToken subclass keeps the generic type List<PicRecord>
                        // at runtime, so Gson builds PicRecord elements instead of generic maps.
                        val type = object : TypeToken<List<PicRecord>>() {

                        }.type
                        val picRecords = Gson().fromJson<List<PicRecord>>(string, type)
                        var count = 0
                        // Only ids for which query returns null are inserted and counted. For
                        // example, if a file holds 5 records and 3 ids already exist, 2 are
                        // inserted and the toast reads "成功导入2条数据".
                        picRecords.forEach {
                            val query = DbService.getInstance(context)
                                    .picRecordDao.query(it.id)
                            if (query == null) {
                                count++
                                DbService.getInstance(context).picRecordDao.insert(it)
                            }
                        }
                        activity.runOnUiThread {
                            if (count == 0) {
                                ToastHelper.show(activity, "没有新数据可导入")
                            } else {
                                ToastHelper.show(activity, "成功导入${count}条数据")
                            }
                        }
                    } catch (e: JsonParseException) {
                        activity.runOnUiThread {
                            ToastHelper.show(activity, "数据格式异常，请检查")
                        }
                        e.printStackTrace()
                    } catch (e: Exception) {
                        activity.runOnUiThread {
                            ToastHelper.show(activity, "导入异常，请选择正确的备份文件")
                        }
                        e.printStackTrace()
                    } finally {
                        // The temporary copy is deleted whether the import succeeds or fails.
                        file.delete()
                    }
                }
            }
        }


        companion object {

            /**
             * A request code's purpose is to match the result of a "startActivityForResult" with
             * the type of the original request.  Choose any value.
             */
            private const val READ_REQUEST_CODE = 6
        }

    }
}
