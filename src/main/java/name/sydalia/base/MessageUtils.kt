/*
 * Shows short messages through a shared companion. Toasts are drawn as a rounded dark pill with
 * white text, at the default position, centred or near the top. Snackbars offer one optional
 * action. Toasts use BaseApp.appContext, so the application must have started.
 */
package name.sydalia.base

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

class MessageUtils {

    companion object {
        /**
         * Both properties return the companion itself, so MessageUtils.instance.showShort and
         * MessageUtils.showShort make the same call.
         */
        val messenger get() = this
        val instance get() = this

        fun showResId(resId: Int) {
            val contxt = BaseApp.appContext
            showShort(contxt.getString(resId))
        }

        /**
         * 替换为黑色的提示效果
         *
         * @param msg 信息内容
         */
        fun showShort(msg: String) {
            showToast(msg)
        }

        fun showToast(msg: String, gravity: Int = -1, yOffset: Int = 0) {
            val contxt = BaseApp.appContext
            val toast = Toast.makeText(contxt, msg, Toast.LENGTH_SHORT)
            // -1 means no gravity was given, which leaves the toast at its default position.
            if (gravity != -1) {
                toast.setGravity(gravity, 0, yOffset)
            }
            val textView = TextView(contxt)
            val builder = ShapeBuilder()
                    .cornerRadius(30f)
                    .color("#3e4145")
            textView.background = builder.build()
            textView.setTextColor(Color.WHITE)
            textView.text = msg
            val dp10 = BaseUtils.dpToPx(10)
            val dp20 = BaseUtils.dpToPx(16)
            // The padding is 16 dp on the left and right and 10 dp on the top and bottom.
            textView.setPadding(dp20, dp10, dp20, dp10)
            toast.view = textView

            toast.show()
        }

        fun showCentered(msg: String) {
            showToast(msg, Gravity.CENTER)
        }

        /**
         * showOnTop
         *
         * @param msg msg
         */
        fun showAtTop(msg: String) {
            // Places the toast 56 dp below the top edge.
            showToast(msg, Gravity.TOP, BaseUtils.dpToPx(56))
        }

        /**
         * 显示 snack bar 支持一个操作
         *
         * @param contentView contentView
         * @param msg 消息
         * @param buttonDesc 按钮文字
         */
        fun showSnackbarAction(
                contentView: View,
                msg: String,
                buttonDesc: String?,
                listener: View.OnClickListener?
        ) {
            val snackbar = Snackbar.make(contentView, msg, Snackbar.LENGTH_LONG)
            // A null or empty button text shows the bar with no action, and the listener is then
            // not used.
            if (!buttonDesc.isNullOrEmpty()) {
                snackbar.setAction(buttonDesc, listener)
            }
            snackbar.show()
        }
    }
}
