/*
 * Wraps runtime permission requests for camera and storage around a held Activity. Each request
 * first checks through BaseUtils whether the permissions are already granted. Only when they are
 * missing does it show an explanatory dialog, whose button launches the system request. Results
 * are not read here: the Activity's permission result must be forwarded to notifyCallback, which
 * passes the request code to the callback given at construction. The caller's request code travels
 * unchanged to ActivityCompat so the Activity can match the result.
 */
package name.sydalia.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityCompat
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.MaterialAlertDialog

class PermissionHelper(private val mActivity: Activity, private val mCallback: PermissionResultCallback) {

    /**
     * Receives only the request code, not whether anything was granted, so the receiver must check
     * the permissions again itself.
     */
    interface PermissionResultCallback {
        fun onResult(request: Int)
    }

    private val mCameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Both entries go to one system prompt under a single request code.
     */
    private val mStoragePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun hasStoragePermission(): Boolean {
        return hasPermissions(mStoragePermissions)
    }

    private fun hasPermissions(permissions: Array<String>): Boolean {
        return BaseUtils.instance.hasPermissions(mActivity, permissions)
    }

    /**
     * Returns true with no dialog when the permission is already held, otherwise false. The system request only starts after the dialog's button is tapped, so
     * the outcome arrives later through the Activity's permission result.
     */
    fun requestCameraPermission(requestCode: Int): Boolean {
        return requestWithRationale("请授予相机拍摄权限", requestCode, mCameraPermissions)
    }

    fun requestStoragePermission(requestCode: Int): Boolean {
        requestWithRationale("请授予文件访问权限", requestCode, mStoragePermissions)
        return false
    }

    /**
     * Returns true at once when the permissions are already granted. Otherwise it shows the
     * rationale with an empty title and returns false before the user answers, so false means
     * pending rather than denied.
     */
    private fun requestWithRationale(rationaleMessage: String, requestCode: Int, permissions: Array<String>): Boolean {
        if (hasPermissions(permissions)) {
            return true
        }

        DialogUtils.instance.showPositiveDialog(mActivity, "", rationaleMessage, "去开启", object: DialogUtils.ButtonCallback{
            override fun select(which: Int) {
                requestPermissions(requestCode, permissions)
            }
        })
        return false
    }

    private fun requestPermissions(requestCode: Int, permissions: Array<String>) {
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode)
    }

    fun requestStoragePermissions(requestCode: Int) {
        ActivityCompat.requestPermissions(mActivity, mStoragePermissions, requestCode)
    }

    /**
     * Gated on storage permission only, whatever message is passed, and returns true without
     * showing anything when storage is held. Back and outside taps cannot close the dialog.
     * dismissOnClick(false) leaves closing to each button handler, so the help button starts the
     * about Intent while the dialog stays open.
     */
    fun showPermissionDeniedDialog(requestCode: Int, message: String, name: String, about: Intent): Boolean {
        if (hasStoragePermission()) {
            return true
        }

        val builder = MaterialAlertDialog.Builder(mActivity)
        builder.setTitle(R.string.title_perm_tip)
        builder.setMessage(message)
        builder.setCanceledOnTouchOutside(false)
        builder.setCancelable(false)
        builder.dismissOnClick(false)

        builder.setPositiveButton(R.string.action_perm, object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                // Goes straight to the system prompt, with no second rationale dialog.
                requestStoragePermissions(requestCode)
                dialog.dismiss()
            }
        })

        builder.setNegativeButton(R.string.action_cancel, DismissClickListener())
        builder.setHelpButton(mActivity.getString(R.string.title_about) + " " + name, object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                mActivity.startActivity(about)
            }
        })
        builder.create().show()
        return false
    }

    fun notifyCallback(requestCode: Int) {
        mCallback.onResult(requestCode)
    }

    class DismissClickListener : MaterialAlertDialog.OnButtonClickListener {
        override fun onClick2(v: View, dialog: MaterialAlertDialog) {
            dialog.dismiss()
        }
    }
}
