/*
 * Shows an underlined title link with an overflow button, and turns taps into the integer action
 * codes of ActionListener. Tapping the title sends ACTION_TUTORIAL. The overflow menu can send
 * ACTION_DELETE, or ACTION_MANAGER when that menu entry is shown. Events are dropped while no
 * listener is set.
 */
package name.sydalia.upload.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu

import name.sydalia.base.applyUnderline
import name.sydalia.upload.R
import name.sydalia.upload.entity.form.TextLinkFormItem

class FormTextLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var textView: TextView? = null
    private var moreButton: View? = null

    private var showManager = false

    private var actionListener: ActionListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_text_link, this, true)
        textView = findViewById(R.id.tvUsage)
        moreButton = findViewById(R.id.ivMenuMore)

        // The underline is applied once, at inflation. bind changes only the text.
        applyUnderline(textView!!)
    }

    /**
     * Calling this again replaces both click handlers.
     */
    fun bind(form: TextLinkFormItem) {
        textView!!.text = form.textLinkTitle()
        textView!!.setOnClickListener {
            actionListener?.onAction(ActionListener.ACTION_TUTORIAL)
        }
        moreButton!!.setOnClickListener {
            showMoreMenu(it)
        }
    }


    /**
     * INVISIBLE keeps the button's space, so the title's position does not shift.
     */
    fun setMoreHidden(hidden: Boolean = true) {
        moreButton!!.visibility = if (hidden) INVISIBLE else VISIBLE
    }

    fun setActionListener(mListener: ActionListener) {
        actionListener = mListener
    }

    private fun showMoreMenu(view: View) {
        // A new menu is inflated on every tap. The manager entry's visibility is therefore set
        // again from showManager each time.
        val popupMenu = PopupMenu(context, view)
        popupMenu.menuInflater.inflate(R.menu.menu_config_more, popupMenu.menu)
        if (showManager) {
            val managerItem = popupMenu.menu.findItem(R.id.menu_manager)
            managerItem.isVisible = true
        }
        // Always returns true, so every item click counts as handled. Items other than manager and
        // delete do nothing.
        popupMenu.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_manager) {
                actionListener?.onAction(ActionListener.ACTION_MANAGER)
            }
            if (it.itemId == R.id.menu_delete) {
                actionListener?.onAction(ActionListener.ACTION_DELETE)
            }
            return@setOnMenuItemClickListener true
        }
        popupMenu.show()
    }

    /**
     * Being a fun interface, the listener can be passed as a lambda taking the action code.
     */
    fun interface ActionListener {
        fun onAction(action: Int)
        companion object {
            const val ACTION_DELETE = 1
            const val ACTION_MANAGER = 2
            const val ACTION_TUTORIAL = 3
        }
    }
}
