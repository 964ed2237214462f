package name.sydalia.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import name.sydalia.base.BaseUtils

/**
 * A MaterialAlertDialog whose body is an InputTipView. The positive button hands the typed text,
 * the view (for showing a tip) and the dialog to the OnConfirmListener.
 */
class InputDialog(context: Context) : MaterialAlertDialog(context) {

    fun interface OnConfirmListener {
        fun onConfirm(input: String, view: InputTipView, dialog: MaterialAlertDialog)
    }

    val inputTipView = InputTipView(context)
    private var confirmListener: OnConfirmListener? = null
    private var allowEmpty = false
    private var keepAlwaysWithInput = false

    init {
        val padding = BaseUtils.dpToPx(20)
        inputTipView.setPadding(padding, BaseUtils.dpToPx(8), padding, 0)
        setView(inputTipView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        if (keepAlwaysWithInput) {
            // The confirm button is usable only while the field holds some text.
            val positive = getButton(DialogInterface.BUTTON_POSITIVE)
            positive?.isEnabled = inputTipView.getText().isNotEmpty()
            inputTipView.editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    positive?.isEnabled = !s.isNullOrEmpty()
                }
            })
        }
    }

    /**
     * Empty input is refused with a tip unless allowed; otherwise the listener runs and the dialog
     * closes when dismissOnClick is set.
     */
    override fun onButtonClick(which: Int, view: View) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            super.onButtonClick(which, view)
            return
        }
        val input = inputTipView.getText()
        if (input.isEmpty() && !allowEmpty) {
            inputTipView.setTip("输入内容不能为空")
            return
        }
        confirmListener?.onConfirm(input, inputTipView, this)
        if (dismissOnClick) {
            dismiss()
        }
    }

    class InputDialogBuilder(private val context: Context) {
        var title: CharSequence? = null
        var hint: CharSequence? = null
        private var text: String? = null
        private var selection: IntRange? = null
        private var textSize = 0f
        private var maxLines = 0
        private var filters: Array<InputFilter>? = null
        private var positiveText: CharSequence = "确定"
        private var cancelText: CharSequence? = null
        private var allowEmpty = false
        private var keepAlwaysWithInput = false
        private var dismissOnClick = true
        private var confirmListener: OnConfirmListener? = null

        fun setTitle(title: String): InputDialogBuilder {
            this.title = title
            return this
        }

        fun setTitle(@StringRes titleRes: Int): InputDialogBuilder {
            return setTitle(context.getString(titleRes))
        }

        fun setHint(hint: String): InputDialogBuilder {
            this.hint = hint
            return this
        }

        fun setText(text: String?): InputDialogBuilder {
            this.text = text
            this.selection = null
            return this
        }

        /**
         * Fills the field and selects range.first until range.last (exclusive), e.g. 0..6 selects
         * "backup" in "backup.zip".
         */
        fun setText(text: String, range: IntRange): InputDialogBuilder {
            this.text = text
            this.selection = range
            return this
        }

        fun setTextSelectAll(text: String): InputDialogBuilder {
            return setText(text, 0..text.length)
        }

        fun setTextSize(size: Float): InputDialogBuilder {
            this.textSize = size
            return this
        }

        /**
         * Limits how many lines the field grows to (the link input takes up to 30 pasted links).
         */
        fun setMaxLines(maxLines: Int): InputDialogBuilder {
            this.maxLines = maxLines
            return this
        }

        fun setFilters(filters: Array<InputFilter>): InputDialogBuilder {
            this.filters = filters
            return this
        }

        fun setPositiveText(text: String): InputDialogBuilder {
            this.positiveText = text
            return this
        }

        fun setPositiveText(@StringRes textRes: Int): InputDialogBuilder {
            return setPositiveText(context.getString(textRes))
        }

        fun setCancelText(text: String): InputDialogBuilder {
            this.cancelText = text
            return this
        }

        fun setCancelText(@StringRes textRes: Int): InputDialogBuilder {
            return setCancelText(context.getString(textRes))
        }

        /**
         * A "取消" button that only closes the dialog.
         */
        fun setCancelDefault(): InputDialogBuilder {
            return setCancelText(MaterialAlertDialog.CANCEL_TEXT)
        }

        fun setAllowEmpty(allowEmpty: Boolean): InputDialogBuilder {
            this.allowEmpty = allowEmpty
            return this
        }

        /**
         * With true, the confirm button is enabled only while there is some input.
         */
        fun setKeepAlwaysWithInput(keep: Boolean): InputDialogBuilder {
            this.keepAlwaysWithInput = keep
            return this
        }

        /**
         * With false, confirming leaves the dialog open (to show a tip) and the listener
         * dismisses it.
         */
        fun setDismissOnClick(dismiss: Boolean): InputDialogBuilder {
            this.dismissOnClick = dismiss
            return this
        }

        fun setConfirmListener(listener: OnConfirmListener): InputDialogBuilder {
            this.confirmListener = listener
            return this
        }

        fun setOnConfirmListener(listener: OnConfirmListener): InputDialogBuilder {
            return setConfirmListener(listener)
        }

        fun build(): InputDialog {
            val dialog = InputDialog(context)
            dialog.setTitle(title)
            val view = dialog.inputTipView
            hint?.let { view.setHint(it.toString()) }
            if (textSize > 0f) {
                view.setTextSize(textSize)
            }
            if (maxLines > 0) {
                view.setMaxLines(maxLines)
            }
            filters?.let { view.setFilters(it) }
            text?.let {
                view.setText(it)
                val range = selection
                if (range != null) {
                    view.setSelection(range.first, range.last)
                } else {
                    view.setSelection(view.getText().length)
                }
            }
            dialog.addButton(DialogInterface.BUTTON_POSITIVE, positiveText, null)
            cancelText?.let { dialog.addButton(DialogInterface.BUTTON_NEGATIVE, it, null) }
            dialog.confirmListener = confirmListener
            dialog.allowEmpty = allowEmpty
            dialog.keepAlwaysWithInput = keepAlwaysWithInput
            dialog.dismissOnClick = dismissOnClick
            return dialog
        }

        fun show(): InputDialog {
            val dialog = build()
            dialog.show()
            return dialog
        }
    }
}
