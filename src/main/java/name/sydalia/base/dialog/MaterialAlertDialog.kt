package name.sydalia.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * An alert dialog with up to three buttons: positive, negative and help (the neutral one). A button
 * click calls its listener with the button and this dialog, then dismisses the dialog unless
 * dismissOnClick is false, in which case the listener closes it itself.
 */
open class MaterialAlertDialog(context: Context) : AlertDialog(context) {

    /**
     * Either method may be overridden: the dialog calls onClick, which by default passes on to
     * onClick2.
     */
    interface OnButtonClickListener {
        fun onClick(view: View, dialog: MaterialAlertDialog) {
            onClick2(view, dialog)
        }

        fun onClick2(view: View, dialog: MaterialAlertDialog) {}

        companion object {
            /**
             * Lets `OnButtonClickListener { view, dialog -> ... }` build a listener from a lambda.
             */
            operator fun invoke(block: (View, MaterialAlertDialog) -> Unit): OnButtonClickListener {
                return object : OnButtonClickListener {
                    override fun onClick(view: View, dialog: MaterialAlertDialog) {
                        block(view, dialog)
                    }
                }
            }
        }
    }

    private val buttonListeners = LinkedHashMap<Int, OnButtonClickListener?>()

    var dismissOnClick = true

    /**
     * which is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL (help).
     */
    fun addButton(which: Int, text: CharSequence, listener: OnButtonClickListener?) {
        buttonListeners[which] = listener
        setButton(which, text, null as DialogInterface.OnClickListener?)
    }

    fun message(text: CharSequence?) {
        setMessage(text)
    }

    /**
     * A single "知道了" button that closes the dialog.
     */
    fun positiveButton() {
        addButton(DialogInterface.BUTTON_POSITIVE, KNOW_TEXT, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The buttons exist once the content is installed; their clicks are taken over here so
        // the listener gets the dialog and dismissOnClick decides whether it closes.
        for (which in buttonListeners.keys) {
            getButton(which)?.setOnClickListener { view -> onButtonClick(which, view) }
        }
    }

    protected open fun onButtonClick(which: Int, view: View) {
        buttonListeners[which]?.onClick(view, this)
        if (dismissOnClick) {
            dismiss()
        }
    }

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var view: View? = null
        private val buttons = LinkedHashMap<Int, Pair<CharSequence, OnButtonClickListener?>>()
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var dismissOnClick = true

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setTitle(@StringRes titleRes: Int): Builder {
            return setTitle(context.getString(titleRes))
        }

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        fun setMessage(@StringRes messageRes: Int): Builder {
            return setMessage(context.getString(messageRes))
        }

        /**
         * The message drawn at textSize sp in the given color.
         */
        fun setMessage(message: CharSequence, textSize: Int, @ColorInt color: Int): Builder {
            val text = SpannableString(message)
            text.setSpan(AbsoluteSizeSpan(textSize, true), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return setMessage(text)
        }

        fun setView(view: View): Builder {
            this.view = view
            return this
        }

        private fun setButton(which: Int, text: CharSequence, listener: OnButtonClickListener?): Builder {
            buttons[which] = Pair(text, listener)
            return this
        }

        fun setPositiveButton(text: CharSequence, listener: OnButtonClickListener? = null): Builder {
            return setButton(DialogInterface.BUTTON_POSITIVE, text, listener)
        }

        fun setPositiveButton(@StringRes textRes: Int, listener: OnButtonClickListener? = null): Builder {
            return setPositiveButton(context.getString(textRes), listener)
        }

        fun setPositiveButton(text: CharSequence, listener: (View, MaterialAlertDialog) -> Unit): Builder {
            return setPositiveButton(text, OnButtonClickListener(listener))
        }

        fun setPositiveButton(@StringRes textRes: Int, listener: (View, MaterialAlertDialog) -> Unit): Builder {
            return setPositiveButton(context.getString(textRes), OnButtonClickListener(listener))
        }

        fun setNegativeButton(text: CharSequence, listener: OnButtonClickListener? = null): Builder {
            return setButton(DialogInterface.BUTTON_NEGATIVE, text, listener)
        }

        fun setNegativeButton(@StringRes textRes: Int, listener: OnButtonClickListener? = null): Builder {
            return setNegativeButton(context.getString(textRes), listener)
        }

        fun setNegativeButton(text: CharSequence, listener: (View, MaterialAlertDialog) -> Unit): Builder {
            return setNegativeButton(text, OnButtonClickListener(listener))
        }

        fun setNegativeButton(@StringRes textRes: Int, listener: (View, MaterialAlertDialog) -> Unit): Builder {
            return setNegativeButton(context.getString(textRes), OnButtonClickListener(listener))
        }

        fun setHelpButton(text: CharSequence, listener: OnButtonClickListener? = null): Builder {
            return setButton(DialogInterface.BUTTON_NEUTRAL, text, listener)
        }

        fun setHelpButton(@StringRes textRes: Int, listener: OnButtonClickListener? = null): Builder {
            return setHelpButton(context.getString(textRes), listener)
        }

        fun setHelpButton(text: CharSequence, listener: (View, MaterialAlertDialog) -> Unit): Builder {
            return setHelpButton(text, OnButtonClickListener(listener))
        }

        fun setHelpButton(@StringRes textRes: Int, listener: (View, MaterialAlertDialog) -> Unit): Builder {
            return setHelpButton(context.getString(textRes), OnButtonClickListener(listener))
        }

        /**
         * A positive "知道了" button that only closes the dialog.
         */
        fun setPositiveKnow(): Builder {
            return setPositiveButton(KNOW_TEXT)
        }

        /**
         * A negative "知道了" button that only closes the dialog.
         */
        fun setNegativeKnow(): Builder {
            return setNegativeButton(KNOW_TEXT)
        }

        /**
         * A negative "取消" button that only closes the dialog.
         */
        fun setNegativeCancel(): Builder {
            return setNegativeButton(CANCEL_TEXT)
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder {
            this.canceledOnTouchOutside = cancel
            return this
        }

        /**
         * With false, button clicks leave the dialog open and the listeners dismiss it.
         */
        fun dismissOnClick(dismiss: Boolean): Builder {
            this.dismissOnClick = dismiss
            return this
        }

        fun create(): MaterialAlertDialog {
            val dialog = MaterialAlertDialog(context)
            dialog.setTitle(title)
            dialog.setMessage(message)
            view?.let { dialog.setView(it) }
            for ((which, button) in buttons) {
                dialog.addButton(which, button.first, button.second)
            }
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.dismissOnClick = dismissOnClick
            return dialog
        }

        fun show(): MaterialAlertDialog {
            val dialog = create()
            dialog.show()
            return dialog
        }
    }

    companion object {
        const val KNOW_TEXT = "知道了"
        const val CANCEL_TEXT = "取消"
    }
}
