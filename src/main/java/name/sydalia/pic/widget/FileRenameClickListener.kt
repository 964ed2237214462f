/*
 * Handles a click on a file's name so the user can rename that file before upload, or shows a
 * toast when the upload info's server info says renaming isn't supported. It opens an input dialog
 * filled with the current name, keeps it open while the typed name is unchanged, and renames the
 * file on an IO coroutine. It then writes the new path and renamed flag into the shared UploadInfo
 * and, back on the main thread, swaps the stored file, updates the label and closes the dialog.
 */
package name.sydalia.pic.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.FileUtils
import name.sydalia.base.ToastUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialDialog
import name.sydalia.pic.R
import name.sydalia.pic.stats.PicTracker
import name.sydalia.upload.model.UploadInfo
import java.io.File

/**
 * 文件点击重命名
 */
internal class FileRenameClickListener(
    private val uploadInfo: UploadInfo,
    private var file: File,
    private val nameView: TextView,
    private val confirmView: ConfirmView,
    private val container: LinearLayout,
    private val layoutParams: LinearLayout.LayoutParams
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!uploadInfo.serverInfo.isSupportRename) {
            ToastUtils.toaster.showMessage("${uploadInfo.serverInfo.name} 图床不支持重命名")
            return
        }
        PicTracker.instance.trackUploadConfirmClick("imgRename")
        val dialog = InputDialog.Builder(
            confirmView.context
        )

        dialog.setTitle(R.string.rename)
        // Passes the range from 0 to the base name's length, so for "cat.png" the range is 0..3.
        dialog.setContent(file.name, 0..file.nameWithoutExtension.length)
        dialog.setNegativeText(R.string.cancel)
        dialog.setPositiveText(R.string.confirm)
        dialog.setAutoDismiss(false)
        dialog.setInputCallback(object : InputDialog.OnInputConfirmListener {
            override fun onInput(newName: String, editText: InputTipView, dialog: MaterialDialog) {
                // An unchanged name shows a tip and returns without renaming.
                if (newName == file.name) {
                    val tip = confirmView.context.getString(R.string.tip_name_repeat)
                    editText.setTip(tip)
                    return
                }
                GlobalScope.launch(
                    Dispatchers.IO
                ) {
                    val target =
                        FileUtils.renameFile(
                            file,
                            newName,
                            uploadInfo.isKeepOriginalName
                        )

                    uploadInfo.path = target.path
                    uploadInfo.isRenamed = true

                    // Views must be touched on the main thread, so the label update and dismiss
                    // happen in a Main coroutine.
                    GlobalScope.launch(
                        Dispatchers.Main
                    ) {
                        // Later clicks start from the renamed file.
                        file = target
                        nameView.setText(target.name)
                        dialog.dismiss()
                    }
                }
            }
        })

        dialog.show()
    }
}
