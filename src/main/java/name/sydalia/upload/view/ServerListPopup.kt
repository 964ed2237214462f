/*
 * Shows a dropdown popup that lists PopItem rows inside the popup_server_list layout, with an add
 * label and a slot for footer views. Callers construct it, can set a long-click listener, add
 * footers or change the add label, and then call populate. Populate rebuilds every row at the
 * width given by popupWidth and highlights the row equal to initialSelection. A click dismisses
 * the popup and then hands the item to the listener from the latest populate call. A long click
 * hands the item to longClickListener only when one is set, then dismisses.
 */
package name.sydalia.upload.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import name.sydalia.base.BaseUtils
import name.sydalia.base.R
import name.sydalia.base.ResultCallback
import name.sydalia.base.sheet.PopItem

open class ServerListPopup<T : PopItem>(private val context: Context?) : PopupWindow(context) {

    private val contentView: View
    private val listLayout: LinearLayout
    private var selectListener: ResultCallback<T>? = null
    var longClickListener: ResultCallback<T>? = null
        private set
    val addTextView: TextView
    private val footerLayout: FrameLayout
    private var popupWidth = 0

    init {
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // A non-null background is set together with outside-touchable and focusable so that a tap
        // outside the popup closes it.
        this.isOutsideTouchable = true
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(context!!.resources.getColor(R.color.tran)))
        this.contentView =
            LayoutInflater.from(context).inflate(R.layout.popup_server_list, null, false)
        this.listLayout = contentView.findViewById(R.id.rgServerList)
        this.addTextView = contentView.findViewById(R.id.tvAdd)
        this.footerLayout = contentView.findViewById(R.id.flCustomFooter)
        setContentView(this.contentView)
        // createLayoutParams passes this value to BaseUtils.dpToPx to get the width of each row.
        popupWidth = 120
    }

    @SuppressLint("ResourceType")
    private fun createItemView(item: T?, title: String, selected: Boolean): View {
        val infalter = LayoutInflater.from(context)
        val view = infalter.inflate(R.layout.item_pop, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val ivFavicon = view.findViewById<ImageView>(R.id.ivFavicon)
        val cardFavicon = view.findViewById<View>(R.id.cardFavicon)
        if (item != null) {
            tvTitle.text = item.popTitle()
        }
        // A non-empty title overrides item.popTitle(); populate always passes "", so rows show the
        // item's own title.
        if (title.isNotEmpty()) {
            tvTitle.text = title
        }
        if (selected) {
            tvTitle.setTextColor(context!!.resources.getColor(R.color.colorAccent))
        }
        // The card starts hidden and is shown by a URL or a positive resource id; when both apply,
        // the resource image is set last.
        cardFavicon.visibility = View.GONE
        if (item?.popIconUrl()!!.isNotEmpty()) {
            Glide.with(context!!)
                .load(item!!.popIconUrl())
                .placeholder(item.popIconDefault())
                .into(ivFavicon)
            cardFavicon.visibility = View.VISIBLE
        }
        if (item!!.popIconRes() > 0) {
            ivFavicon.setImageResource(item.popIconRes())
            cardFavicon.visibility = View.VISIBLE
        }
        return view
    }

    private fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutWidth = BaseUtils.dpToPx(popupWidth)
        val params = LinearLayout.LayoutParams(
            layoutWidth,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        return params
    }

    fun getSelectListener(): ResultCallback<T>? {
        return selectListener
    }

    fun addFooter(footer: View) {
        footerLayout.addView(footer)
    }

    fun populate(
        list: List<T>, initialSelection: T?,
        listener: ResultCallback<T>
    ) {
        this.selectListener = listener
        // Clearing first means repeated populate calls replace the rows instead of appending to
        // them.
        listLayout.removeAllViews()
        // All rows share this one params object.
        val params = createLayoutParams()
        for (i in list.indices) {
            val item = list[i]
            val itemView = createItemView(
                item, "",
                initialSelection == item
            )
            listLayout.addView(itemView, params)
            itemView.setOnClickListener {
                dismiss()
                getSelectListener()!!.onSuccess(item)
            }
            itemView.setOnLongClickListener {
                if (longClickListener != null) {
                    longClickListener!!.onSuccess(item)
                    dismiss()
                }
                // Returning true consumes the long press even when no listener is set, so a click
                // does not also fire.
                true
            }
        }
    }

    fun setAddVisible(invisible: Boolean) {
        // True hides the label with GONE, so it takes no space.
        addTextView.visibility = if (invisible) View.GONE else View.VISIBLE
    }

    fun setAddText(text: String) {
        addTextView.text = text
    }

    fun setOnItemLongClickListener(listener: ResultCallback<T>) {
        longClickListener = listener
    }
}

// PopItem declares no icon resources; items show only their popIconUrl.
private fun PopItem.popIconDefault(): Int = 0

/**
 * A value of zero or below makes createItemView skip its resource-image branch.
 */
private fun PopItem.popIconRes(): Int = -1
