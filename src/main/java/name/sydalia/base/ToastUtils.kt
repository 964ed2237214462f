/*
 * Shows short toasts and long snackbars through static helpers. Each toast helper ends in
 * showToast, which builds a TextView with rounded corners, a dark background and padding, and uses
 * it as the toast's view, with BaseApp's application context. Snackbars get an action button only
 * when a non-empty label is passed.
 */
package name.sydalia.base

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

class ToastUtils {

  companion object {
    fun showResMessage(resMsg: Int) {
      val msg = BaseApp.appContext.getString(resMsg)
      showMessage(msg)
    }

    fun showMessage(msg: String) {
      showToast(msg, -1)
    }

    fun showToast(msg: String, gravity: Int = -1, yOffset: Int = 0) {
      val toast = Toast.makeText(BaseApp.appContext, msg, Toast.LENGTH_SHORT)
      // A gravity of -1 leaves the system position unchanged and ignores yOffset.
      if (gravity != -1) {
        toast.setGravity(gravity, 0, yOffset)
      }
      val textView = TextView(BaseApp.appContext)

      val builder = ShapeBuilder()
      builder.cornerRadius(30f)

      builder.color("#3e4145")
      textView.background = builder.build()
      // -0x1 is the ARGB value for opaque white.
      textView.setTextColor(-0x1)
      textView.text = msg
      // Padding is given in dp and converted to pixels before use.
      val vPadding = BaseUtils.dpToPx(10)
      val hPadding = BaseUtils.dpToPx(16)
      textView.setPadding(hPadding, vPadding, hPadding, vPadding)
      toast.view = textView

      toast.show()
    }

    fun showCenterToast(msg: String) {
      showToast(msg, Gravity.CENTER)
    }

    fun showTopToast(msg: String) {
      // The 56 dp offset moves the toast down from the top edge.
      showToast(msg, Gravity.TOP, BaseUtils.dpToPx(56))
    }

    fun showSnackbar(view: View, msg: String) {
      // Passing an empty action string means no action button is added.
      showSnackbarWithAction(view, msg, "", null)
    }

    fun showSnackbarWithAction(
        view: View,
        msg: String,
        action: String?,
        listener: View.OnClickListener?
      ) {
      val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
      if (!action.isNullOrEmpty()) {
        snackbar.setAction(action, listener)
      }
      snackbar.show()
    }
  }

}
