/*
 * A selectable row for one PicServer. It inflates item_pic_server into itself, caches the child
 * views, and gives the first child, a radio button, a generated id that the content block is laid
 * out against. The setters then push text, selection, enabled state and click listeners straight
 * onto those cached views.
 */
package name.sydalia.pic.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import name.sydalia.upload.PicServer
import name.sydalia.upload.R

class PicServerRadio @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var titleView: TextView? = null
    private var summaryView: TextView? = null

    private var menuIcon: ImageView? = null
    private var configIcon: ImageView? = null

    private var contentLayout: LinearLayout? = null
    private var radioButton: RadioButton? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        View.inflate(context, R.layout.item_pic_server, this)

        titleView = findViewById(R.id.tvTitle)
        summaryView = findViewById(R.id.tvSummary)

        menuIcon = findViewById(R.id.ivMenu)
        configIcon = findViewById(R.id.ivConfig)

        contentLayout = findViewById(R.id.llFilterContent)

        // the radio button is the first child declared in the layout
        radioButton = getChildAt(0) as RadioButton?
        radioButton!!.id = View.generateViewId()
        // The rule is added to the existing params during init, before the first layout pass. The
        // cast requires llFilterContent to be a direct child of this RelativeLayout.
        val params = findViewById<LinearLayout>(R.id.llFilterContent).layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.RIGHT_OF, radioButton!!.id)
    }

    /**
     * Unique per instance because it comes from generateViewId.
     */
    val radioId: Int
        get() = radioButton!!.id

    fun setActionIcon(@DrawableRes x: Int) {
        menuIcon!!.setImageResource(x)
    }

    fun setClickContentListener(listener: OnClickListener?) {
        contentLayout!!.setOnClickListener(listener)
    }

    fun setConfigClickListener(listener: OnClickListener?) {
        configIcon!!.setOnClickListener(listener)
    }

    /**
     * Null and false both set GONE, so the icon takes no space; only true shows it.
     */
    fun setConfigVisible(b: Boolean?) {
        if (b == null) {
            configIcon!!.visibility = View.GONE
        } else {
            configIcon!!.visibility = if (b) View.VISIBLE else View.GONE
        }
    }

    /**
     * The content block is the view passed to its click listener, so a listener from
     * setClickContentListener can read this PicServer back from v.tag.
     */
    fun setContentTag(it: PicServer) {
        contentLayout!!.tag = it
    }

    /**
     * Any call makes the summary visible, even with null text.
     */
    fun setDesc(s: String?) {
        summaryView!!.text = s
        summaryView!!.visibility = View.VISIBLE
    }

    /**
     * A disabled row fades the content block to half opacity and stops the radio and content block
     * from reacting. The menu and config icons are not touched here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        contentLayout!!.alpha = if (enabled) 1.0f else 0.5f
        radioButton!!.isEnabled = enabled
        contentLayout!!.isEnabled = enabled
    }

    fun setMenuClickListener(listener: OnClickListener?) {
        menuIcon!!.setOnClickListener(listener)
    }

    fun setSelect(z: Boolean) {
        radioButton?.isChecked = z
        if (z) {
            titleView!!.setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            titleView!!.setTextColor(resources.getColor(R.color.colorPrimary))
        }
    }

    fun setTitle(s: String?) {
        titleView!!.text = s
    }

    fun setActionIcon(drawable: Drawable) {
        menuIcon!!.setImageDrawable(drawable)
    }

}
