/*
 * Handles a tap on one file-name row. If the item's server is not configurable, it shows a toast
 * and stops. Otherwise it opens a rename dialog that stays open until a rename succeeds. The
 * rename runs on the IO dispatcher and updates the item's path and flag. Then, on the main
 * dispatcher, it updates the stored file, the row text and closes the dialog.
 */
package name.sydalia.pic.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import name.sydalia.base.FileUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.pic.R
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.upload.file.UploadInfo

internal class FileNameClickListener(
    private val info: UploadInfo,
    private var file: File,
    private val textView: TextView,
    private val confirmView: ConfirmView,
    fileContainer: LinearLayout,
    params: LinearLayout.LayoutParams,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The check uses the item's server at click time.
        if (!info.server.isConfigurable) {
            MessageUtils.showShort(info.server.displayName + " 图床不支持重命名")
            return
        }

        PicPanelTracker.reportUploadConfirmClick("imgRename")

        InputDialog.InputDialogBuilder(confirmView.context).apply {
            setTitle(R.string.rename_file_name)
            // The selection ends where the extension starts, so typing replaces only the base
            // name.
            setText(file.name, 0..file.nameWithoutExtension.length)
            setPositiveText(R.string.ok)
            setCancelText(R.string.cancel)
            // The dialog stays open so that a same-name entry can show a tip; it is closed by hand
            // after the rename.
            setDismissOnClick(false)
            setConfirmListener { newName, editText, dialog ->
                // 新名称与原名称相同
                if (newName == file.name) {
                    editText.setTip(confirmView.context.getString(R.string.tip_name_repeat))
                    return@setConfirmListener
                }
                // isWatermark is passed to the rename and then set to true for every later rename.
                GlobalScope.launch(Dispatchers.IO) {
                    val finalFile = FileUtils.renameFile(file, newName, info.isWatermark)
                    info.originPath = finalFile.path
                    info.isWatermark = true
                    GlobalScope.launch(Dispatchers.Main) {
                        file = finalFile
                        textView.text = finalFile.name
                        dialog.dismiss()
                    }
                }
            }
        }.show()
    }

}
