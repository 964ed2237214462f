/*
 * Builds a bottom-sheet dialog that lists PopItem entries as tappable text rows under an optional
 * title row. The title row can carry an action label and a trailing icon. The dialog and its
 * container are created once in init. addItems appends the title row, when title is non-empty, and
 * then one row per item; each row reports its item through the callback and dismisses the sheet.
 * show and dismiss both go through DialogUtils, and the bottom button dismisses.
 */
package name.sydalia.base.sheet

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import name.sydalia.base.DimensionUtil
import name.sydalia.base.R
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils

open class BottomSheet(private val context: Context) {


    private var actionClickListener: View.OnClickListener? = null //行为拦截器
    private var actionText: String? = null//行为描述
    private var title: String = ""//标题
    private var titleClickListener: View.OnClickListener? = null //标题拦截器
    private var iconResId: Int? = null //标题右侧的资源ID
    /**
     * Applies to item rows only; addItems always builds the title row with false.
     */
    var centerText: Boolean = false //是否居中显示

    private var dialog: BottomSheetDialog =
        BottomSheetDialog(context, R.style.DialogTranTheme)
    private var container: LinearLayout
    private var bottomButton: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_sheet, null)
        dialog.setContentView(contentView)
        container = contentView.findViewById(R.id.llContainer)
        bottomButton = contentView.findViewById(R.id.btBottom)
        bottomButton.setOnClickListener {
            dismiss()
        }
    }

    private fun createTitleView(title: String, centerText: Boolean): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sheet_title, null)
        val textView = view.findViewById<TextView>(R.id.tvReadContent)
        val textActionView = view.findViewById<TextView>(R.id.tvAction)
        textView.text = title
        //设置右上角图标
        iconResId?.let {
            val drawable = ContextCompat.getDrawable(context, it)
            drawable?.setTint(ContextCompat.getColor(context, R.color.colorTextMain))
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            textView.compoundDrawablePadding = DimensionUtil.intToPx(4)
        }
        titleClickListener?.let {
            textView.setOnClickListener(it)
        }
        // Without action text, the action view keeps its layout text and gets no click listener.
        if (!actionText.isNullOrBlank()) {
            textActionView.text = actionText
            textActionView.setOnClickListener(actionClickListener)
        }
        if (centerText) {
            textView.gravity = Gravity.CENTER
        }
        return view
    }

    private fun createItemView(item: PopItem, centerText: Boolean): TextView {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_bottom, null)
        val textView = itemView as TextView
        textView.text = item.popTitle()
        // An empty icon URL, the PopItem default, means no icon. Otherwise Glide loads the icon
        // asynchronously into IconLoadTarget, which places it when ready.
        if (item.popIconUrl().isNotEmpty()) {
            Glide.with(context).asDrawable().load(item.popIconUrl())
                .into(
                    IconLoadTarget(
                        textView
                    )
                )
        }
        if (centerText) {
            textView.gravity = Gravity.CENTER
        }
        return textView
    }

    class IconLoadTarget(private val view: TextView) :
        SimpleTarget<Drawable>() {
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            // setCompoundDrawablesRelative does not size the drawable, so its bounds are set first
            // to 16 dp square in pixels. Without bounds the drawable would not show at a usable
            // size.
            resource.bounds = Rect(0, 0, DimensionUtil.intToPx(16), DimensionUtil.intToPx(16))
            view.setCompoundDrawablesRelative(
                resource, null, null, null
            )
        }
    }

    fun show(listener: DialogInterface.OnDismissListener? = null) {
        if (dialog.isShowing) {
            dismiss()
        }
        DialogUtils.showDialog(context, dialog)
        // The dismiss listener is replaced on every call, with null when none is given.
        dialog.setOnDismissListener(listener)
    }

    fun dismiss() {
        DialogUtils.cancelDialog(context, dialog)
    }

    /**
     * Passes the tapped item to the callback first and then dismisses the sheet it belongs to.
     */
    private class ItemClickListener<T : PopItem>(
        private val item: T,
        private val sheet: BottomSheet,
        private val listener: ValueCallback<T>,
        @Suppress("UNUSED_PARAMETER") params: LinearLayout.LayoutParams?
    ) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            listener.accept(item)
            sheet.dismiss()
        }
    }


    /**
     * Rows are appended to whatever the container already holds. Calling this twice repeats the
     * title and lists both sets of items, and an empty list still adds the title.
     */
    fun <T : PopItem> addItems(list: List<T>, listener: ValueCallback<T>) {
        // One LayoutParams instance is shared by every row added here: full width, with height
        // taken from the content.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 添加标题
        if (title.isNotEmpty()) {
            val titleView = createTitleView(title, false)
            container.addView(titleView, params)
        }

        for (t in list) {
            val view = createItemView(t, centerText)
            view.setOnClickListener(
                ItemClickListener(
                    t,
                    this,
                    listener,
                    params
                )
            )
            container.addView(view, params)
        }
    }
}
