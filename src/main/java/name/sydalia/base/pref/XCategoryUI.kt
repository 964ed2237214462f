/*
 * Builds a preference category header from the pref_category layout instead of the framework row.
 * The view that super creates is built but discarded.
 */
package name.sydalia.base.pref

import android.content.Context
import android.preference.PreferenceCategory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import name.sydalia.base.R

class XCategoryUI : PreferenceCategory {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)
        // With a null parent, the layout params on the pref_category root are ignored, so the list
        // sizes the row.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.pref_category,  null)
        val ivTip = v.findViewById<ImageView>(R.id.ivTip)
        return v
    }
}
