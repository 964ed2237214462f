/*
 * Shows a text field paired with a switch. Turning the switch on disables the field. Text edits
 * and switch changes are written into the bound item's helper, and each one broadcasts a form
 * change. bindItem must run before the user can interact, because both listeners dereference item
 * with a non-null assertion.
 */
package name.sydalia.upload.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.upload.PicServer
import name.sydalia.upload.R
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.UploadTracker
import name.sydalia.upload.entity.form.InputFormSwitchItem

/**
 *@Description: 输入框 + 开关
 */
class FormInputSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until bindItem runs. Both listeners read it with !!.
     */
    private var item: InputFormSwitchItem? = null

    private val textLayout: TextInputLayout
    private val editText: TextInputEditText
    private val tipIcon: ImageView
    private val switchButton: SwitchCompat

    init {
        LayoutInflater.from(context).inflate(R.layout.item_input_switch, this, true)
        setBackgroundColor(resources.getColor(R.color.tran))
        textLayout = findViewById<TextInputLayout>(R.id.etLayout)
        editText = findViewById<TextInputEditText>(R.id.etInput)
        tipIcon = findViewById<ImageView>(R.id.ivTip)
        switchButton = findViewById<SwitchCompat>(R.id.btSwitch)

        // Always shows the same fixed tip resource, whatever item is bound.
        tipIcon.setOnClickListener {
            DialogUtils.showMessageResource(context, R.string.tip_auto_path)
        }
        // Checked disables the text input. The state is stored under the "isAutoDatePath" key
        // through the two-argument setValue.
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            textLayout.isEnabled = !isChecked
            item!!.helper.setValue("isAutoDatePath", isChecked)
            UploadBroadcaster.broadcastFormChange()
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Stores the raw text on every change, without trimming. Only getValue trims.
                item!!.helper.setValue(p0.toString())
                UploadBroadcaster.broadcastFormChange()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    fun bindItem(form: InputFormSwitchItem, server: PicServer?) {
        // Must be assigned before setText. setText fires afterTextChanged, which reads item and
        // writes initValue back through the helper.
        this.item = form
        textLayout.hint = form.hint()
        editText.setText(form.helper.initValue)
        // When the switch is hidden, the stored second value is not applied and the field is
        // forced to stay enabled.
        if (form.hideSwitch) {
            switchButton.visibility = View.GONE
            textLayout.isEnabled = true
        } else {
            // The cast throws if secondValue is not a Boolean. If the value differs from the
            // current state, the checked listener fires, which disables the field and writes the
            // value again.
            switchButton.isChecked = form.helper.secondValue as Boolean
        }
        val param = form.inputParam()
        // A plain password type is never set on the field. Instead,
        // HideReturnsTransformationMethod keeps the text visible, and the layout's own input type
        // stays in effect.
        if (param.inputType != InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            editText.inputType = param.inputType
        } else {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        // The icon and its mode are applied only when non-null. Otherwise the layout's defaults
        // remain.
        param.endIcon?.let {
            textLayout.endIconDrawable = context.getDrawable(it)
        }
        param.endIconMode?.let {
            textLayout.endIconMode = it
        }
        // The end-icon click handler is installed only for a non-empty tip. Each click also
        // records a tracking event for the server, which may be null.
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
     * Returns the trimmed text, so "  abc " gives "abc".
     */
    fun getValue(): String {
        return editText.text.toString().trim()
    }
}
