/*
 * A checkbox that adds nothing to AppCompatCheckBox; each of its three constructors passes
 * context, attributes and default style straight to the parent.
 */
package name.sydalia.base.widget.ckbox

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

class MUICheckBox : AppCompatCheckBox {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


}
