/*
 * Builds a collapsible advanced-settings panel. Tapping the header rotates the arrow and shows or
 * hides the inner container. The first time the panel opens, it creates one child view for each
 * item in the bound form. bindForm must be called before the first tap, because form is lateinit.
 * listenerAdvance must be set before the panel first opens, because the tap handler calls it with
 * a non-null assertion. Closing and reopening the panel only toggles visibility and does not
 * rebuild the children.
 */
package name.sydalia.upload.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import name.sydalia.base.util.ViewRotator
import name.sydalia.upload.PicServer
import name.sydalia.upload.R
import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.AdvanceFormContainer
import name.sydalia.upload.entity.form.FormSwitchItem
import name.sydalia.upload.entity.form.InputFormItem
import name.sydalia.upload.entity.form.InputFormSwitchItem

/**
 *@Description: 采用折叠布局的高级设置面板
 */
class FormAdvanceContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set only through bindForm and read only when the child views are built.
     */
    private lateinit var form: AdvanceFormContainer

    /**
     * Passed to the input views so their tip clicks are tracked against this server. It may be
     * null.
     */
    private var server: PicServer? = null
    var listenerAdvance: OnClickListener? = null



    init {
        LayoutInflater.from(context).inflate(R.layout.item_advance_container, this, true)
        findViewById<TextView>(R.id.tvAdvance).text = context.getString(R.string.form_advance)
        findViewById<LinearLayout>(R.id.llAdvance).setOnClickListener {
            // The rotation direction comes from the visibility before the toggle: GONE means the
            // panel is about to open.
            ViewRotator.rotateView(findViewById<ImageView>(R.id.ivArrow), findViewById<LinearLayout>(R.id.llAdvanceContainer).visibility == View.GONE)
            if (findViewById<LinearLayout>(R.id.llAdvanceContainer).visibility == View.GONE) {
                // Called on every expand, never on collapse. It runs before the panel becomes
                // visible and before any children exist.
                listenerAdvance!!.onClick(this)
                findViewById<LinearLayout>(R.id.llAdvanceContainer).visibility = View.VISIBLE
                // Children are built only while the container is empty. Reopening the panel keeps
                // the existing views and whatever the user typed into them.
                if(findViewById<LinearLayout>(R.id.llAdvanceContainer).childCount==0) {
                    addFormItems()
                }
            } else {
                findViewById<LinearLayout>(R.id.llAdvanceContainer).visibility = View.GONE
            }
        }
    }

    private fun addFormItems() {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Items that createFormView cannot map return null and are skipped, so they take no space.
        form.listForm()
            .forEach {
                createFormView(it)?.let {
                    findViewById<LinearLayout>(R.id.llAdvanceContainer).addView(
                        it,
                        params
                    )
                }
            }
    }

    /**
     * Chooses the view by the item's runtime type, testing in this order. FormSwitchView gets no
     * server. Any other AbsFormItem yields null.
     */
    private fun createFormView(item: AbsFormItem): View? {
        if (item is InputFormSwitchItem) {
            return FormInputSwitchView(context).apply {
                bindItem(item, server)
            }
        } else if (item is InputFormItem) {
            return FormInputView(context).apply {
                bindItem(item, server)
            }
        } else if (item is FormSwitchItem) {
            return FormSwitchView(context).apply {
                bindItem(item)
            }
        }
        return null
    }

    /**
     * Only stores the values. Children already built are not refreshed when bindForm is called
     * again after the first expansion.
     */
    fun bindForm(form: AdvanceFormContainer, server: PicServer?) {
        this.form = form
        this.server = server
    }

    fun setAdvanceClickListener(listener: OnClickListener) {
        this.listenerAdvance = listener
    }
}
