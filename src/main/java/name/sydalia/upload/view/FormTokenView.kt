/*
 * Builds a LinearLayout that fills itself with the token item layout as soon as it is constructed.
 */
package name.sydalia.upload.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import name.sydalia.upload.R
import name.sydalia.upload.entity.form.FormLskyTokenItem

class FormTokenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this with true attaches the inflated views as children, so findViewById on the
        // next line can find them.
        LayoutInflater.from(context).inflate(R.layout.item_token, this, true)
        val button: Button = findViewById(R.id.btToken)
    }

    fun bindForm(form: FormLskyTokenItem) {
    }
}
