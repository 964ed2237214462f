/*
 * A vertical LinearLayout holds an inflated EditText and a tip TextView. The setters pass their
 * values through to the EditText, and setTip shows the tip line.
 */
package name.sydalia.base.dialog

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import name.sydalia.base.R

class InputTipView : LinearLayout {
    val editText: EditText
    private val tipView: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's views become children of this view; the
        // findViewById lookups below must come after this inflate.
        inflater.inflate(R.layout.layout_input, this, true)
        editText = findViewById(R.id.etInput)
        tipView = findViewById(R.id.tvPoint)
        // The tip stays hidden until setTip is called, and nothing here hides it again.
        tipView.visibility = View.GONE
    }

    fun setMaxLines(lines: Int) {
        editText.maxLines = lines
    }

    /**
     * Places the cursor at [start], or selects up to [end] when it is positive.
     */
    fun setSelection(start: Int, end: Int = -1) {
        // For example, setSelection(3) puts the caret at 3 and setSelection(3, 7) selects 3 to 7,
        // while an end of 0 also gives only a caret.
        if (end <= 0) {
            editText.setSelection(start)

        } else {
            editText.setSelection(start, end)
        }
    }

    fun getSelectionStart(): Int {
        return editText.selectionStart
    }

    fun getText(): String {
        return editText.text.toString()
    }

    fun setFilters(filters: Array<InputFilter>?) {
        editText.filters = filters
    }

    fun setHint(hint: String) {
        editText.hint = hint
    }

    fun setText(text: String?) {
        editText.setText(text)
    }

    fun setTextSize(size: Float) {
        editText.textSize = size
    }

    fun setTip(@StringRes tip: Int) {
        val string = context.getString(tip)
        setTip(string)
    }

    fun setTip(tip: String) {
        tipView.text = tip
        tipView.visibility = View.VISIBLE
    }
}
