package name.sydalia.base.pref

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import name.sydalia.base.R

class XPreferenceUI : Preference {

    private lateinit var rootView: View
    private lateinit var itemLayout: ConstraintLayout


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    /**
     * Replaces the default row with pref_preference, and the view from super is discarded. A tap
     * on clItemLayout goes to onPreferenceClickListener, if one is set, with this preference.
     */
    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)
        val v = LayoutInflater.from(parent.context).inflate(R.layout.pref_preference, null)
        rootView = v
        itemLayout = v.findViewById(R.id.clItemLayout)
        val badge = v.findViewById<View>(R.id.tipBadge)
        val flItemRoot = v.findViewById<View>(R.id.flItemRoot)
        itemLayout.setOnClickListener {
            onPreferenceClickListener?.onPreferenceClick(this)
        }
        return rootView
    }
}
