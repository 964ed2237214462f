/*
 * Draws a plain divider row in a preference screen by inflating pref_divider and returning it in
 * place of the framework row.
 */
package name.sydalia.base.pref

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import name.sydalia.base.R

class XPreferenceDivider : Preference {
    private lateinit var rootView: View

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)
        val v = LayoutInflater.from(parent.context).inflate(R.layout.pref_divider,  null)
        // rootView is lateinit, so reading it before onCreateView has run throws.
        rootView = v
        return v
    }




}
