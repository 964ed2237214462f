/*
 * Dialog button handler that deletes nothing itself; it only signals the optional callback through
 * onStart.
 */
package name.sydalia.upload

import android.view.View
import name.sydalia.base.dialog.MaterialAlertDialog

class ConfirmDeleteClickListener(private val callback: UploadCallback?) :
    MaterialAlertDialog.OnButtonClickListener {
    override fun onClick2(view: View, dialog: MaterialAlertDialog) {
        //确认删除本地记录
        callback?.onStart()
    }
}
