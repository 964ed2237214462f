/*
 * Renders a switch preference with a custom SwitchButton whose checked state is kept in
 * PreferenceStore under the preference key. onGetDefaultValue captures the XML default before the
 * view exists. onCreateView then wires the toggle to save and forward changes, and seeds the
 * button from the store, using that default when nothing is saved.
 */
package name.sydalia.base.pref

import android.content.Context
import android.content.res.TypedArray
import android.preference.SwitchPreference
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import name.sydalia.base.PreferenceStore
import name.sydalia.base.R
import name.sydalia.base.widget.switchbutton.SwitchButton

class XSwitchUI : SwitchPreference {

    private val store = PreferenceStore()
    private var defaultChecked: Boolean = false
    private lateinit var switchButton: SwitchButton
    private var checkedListener: CompoundButton.OnCheckedChangeListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    override fun onGetDefaultValue(a: TypedArray?, index: Int): Any {
        // Only called when the XML sets a default, so without one defaultChecked stays false.
        defaultChecked = super.onGetDefaultValue(a, index) as Boolean
        return defaultChecked
    }

    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)
        val v = LayoutInflater.from(parent.context).inflate(R.layout.pref_switch, null)
        val flItemRoot = v.findViewById<View>(R.id.flItemRoot)
        switchButton = v.findViewById<SwitchButton>(R.id.switchWidget)
        // Each toggle is saved before it is passed to checkedListener, so that listener already
        // sees the new state in the store.
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            store.putBoolean2(key, isChecked)
            checkedListener?.onCheckedChanged(buttonView, isChecked)
        }
        switchButton.isChecked = store.getBoolean(key, defaultChecked)
        return v
    }
}
