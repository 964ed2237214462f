/*
 * Shows a titled switch bound to a FormSwitchItem. Toggling the switch stores the Boolean in the
 * item's helper and broadcasts a form change. The tip icon opens a dialog with the item's tip
 * text.
 */
package name.sydalia.upload.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import name.sydalia.base.dialog.DialogUtils
import name.sydalia.upload.R
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.entity.form.FormSwitchItem

/**
 *@Description: 开关
 */
class FormSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var item: FormSwitchItem? = null

    /**
     * Assigned in init right after inflation, so all three views are ready before bindItem.
     */
    private lateinit var switchButton: SwitchCompat
    private lateinit var titleText: TextView
    private lateinit var tipIcon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_switch, this, true)
        switchButton = findViewById(R.id.btSwitch)
        titleText = findViewById(R.id.tvTitle)
        tipIcon = findViewById(R.id.ivTip)
        switchButton.setOnCheckedChangeListener { compoundButton, isChecked ->
            item!!.helper.setValue(isChecked)
            UploadBroadcaster.broadcastFormChange()
        }
    }

    fun bindItem(form: FormSwitchItem) {
        item = form
        // If initValue differs from the current state, the listener fires. The item is already set
        // at that point, so the value is written back and a change is broadcast.
        switchButton.isChecked = (form.helper.initValue)
        titleText.text = form.text()
        tipIcon.setOnClickListener {
            // A null tip shows an empty message rather than skipping the dialog.
            DialogUtils.showMessage(context, form.textTip() ?: "")
        }
    }

}
