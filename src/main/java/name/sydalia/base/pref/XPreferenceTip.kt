/*
 * Preference that is shown with the tip layout instead of the default preference layout.
 */
package name.sydalia.base.pref

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import name.sydalia.base.R

class XPreferenceTip(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    init {
        layoutResource = R.layout.pref_tip
    }
}
