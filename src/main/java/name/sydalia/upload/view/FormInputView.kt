/*
 * Shows a single text field bound to an InputFormItem. Each edit writes the text into the item's
 * helper and broadcasts a form change. The same item also supplies the hint, the initial text, the
 * input type, the end icon and an optional tip dialog.
 */
package name.sydalia.upload.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.upload.PicServer
import name.sydalia.upload.R
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.UploadTracker
import name.sydalia.upload.entity.form.InputFormItem

/**
 *@Description: 输入框
 */
class FormInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until bindItem runs. The text watcher dereferences it with !!, so text must not change
     * before binding.
     */
    private var item: InputFormItem? = null

    private val textLayout: TextInputLayout
    private val editText: TextInputEditText

    init {
        LayoutInflater.from(context).inflate(R.layout.item_input, this, true)
        setBackgroundColor(resources.getColor(R.color.tran))
        textLayout = findViewById(R.id.etLayout)
        editText = findViewById(R.id.etInput)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                item!!.helper.setValue(p0.toString())
                UploadBroadcaster.broadcastFormChange()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    fun bindItem(form: InputFormItem, server: PicServer?) {
        // Assigned before setText, because setText triggers the watcher. Binding therefore stores
        // initValue once and broadcasts a change.
        this.item = form
        textLayout.hint = form.hint()
        editText.setText(form.helper.initValue)
        val param = form.inputParam()
        // A password type is replaced by HideReturnsTransformationMethod, which keeps the
        // characters readable.
        if (param.inputType != InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            editText.inputType = param.inputType
        } else {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        param.endIcon?.let {
            textLayout.endIconDrawable = context.getDrawable(it)
        }
        param.endIconMode?.let {
            textLayout.endIconMode = it
        }
        // The end-icon click handler exists only when the tip is non-empty. Clicks show the tip
        // and track an "info" event for the server.
        if (param.tip.isNotEmpty()) {
            textLayout.setEndIconOnClickListener {
                val dialog = MaterialAlertDialog.Builder(context)
                dialog.setMessage(param.tip)
                dialog.setPositiveKnow()
                dialog.show()
                UploadTracker.trackConfigClick(server,"info")
            }
        }
    }

    /**
     * The trimmed value here can differ from the untrimmed text the watcher stored.
     */
    fun getValue(): String {
        return editText.text.toString().trim()
    }
}
