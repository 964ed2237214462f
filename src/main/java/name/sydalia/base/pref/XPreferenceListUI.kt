/*
 * Shows a list preference as a custom row whose status text names the chosen entry, and opens its
 * own item dialog on tap instead of the framework one. The default captured in onGetDefaultValue
 * feeds the lookup in onCreateView, which reads the saved value from PreferenceStore. A pick in
 * the dialog updates the text, notifies the change listener, then writes the value to the store.
 */
package name.sydalia.base.pref

import android.content.Context
import android.content.res.TypedArray
import android.preference.ListPreference
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.orhanobut.logger.Logger
import name.sydalia.base.PreferenceStore
import name.sydalia.base.R
import name.sydalia.base.dialog.DialogUtils

class XPreferenceListUI : ListPreference {

    private val tag = "XSelectSingleUI"

    private val store = PreferenceStore()

    private var defaultValue: String = ""

    private lateinit var itemLayout: ConstraintLayout
    private lateinit var statusView: TextView


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    /**
     * Runs during construction only when the XML gives a default, and before onCreateView.
     * Otherwise defaultValue stays empty and the lookup below falls back to the first entry.
     */
    override fun onGetDefaultValue(a: TypedArray?, index: Int): Any {
        defaultValue = super.onGetDefaultValue(a, index) as String
        return defaultValue
    }


    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.pref_preference, null)
        itemLayout = v.findViewById(R.id.clItemLayout)
        statusView = v.findViewById(R.id.tvStatus)
        val badge = v.findViewById<View>(R.id.flItemRoot)
        entries.forEach {
            Logger.t(tag).d("onCreateView: $it")
        }
        itemLayout.setOnClickListener {
            showEntriesDialog()
        }
        val key = key
        val savedValue = store.getString3(key, defaultValue)
        // A saved value absent from entryValues gives index -1 and shows entries[0]. For example,
        // saved "x" with values [a, b] displays the first entry.
        val index = entryValues.indexOf(savedValue)
        val readIndex = if (index < 0) 0 else index
        statusView.text = entries[readIndex]
        return v
    }

    private fun showEntriesDialog() {
        val alertDialog = AlertDialog.Builder(context)
            .setTitle("")
            .setItems(entries) { dialog, which ->
                statusView.text = entries[which]
                // The listener's return value is not checked, so the store is written whatever it
                // answers.
                onPreferenceChangeListener?.onPreferenceChange(
                    this@XPreferenceListUI,
                    entryValues[which]
                )
                store.putString2(key, entryValues[which].toString())
            }.create()
        DialogUtils.showDialog(context, alertDialog)
    }
}
