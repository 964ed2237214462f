/*
 * Shows a time picker dialog inside a DialogFragment. newInstance stores the starting hour and
 * minute in the fragment arguments, onCreateDialog reads them back, and each time the user sets is
 * passed to the listener as a TimeValue. setListener must be called before a time can be
 * delivered; with no listener, the chosen time is dropped.
 */
package name.sydalia.base.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import name.sydalia.base.ValueCallback

class TimePickerFragment: DialogFragment(), TimePickerDialog.OnTimeSetListener {
    private var listener: ValueCallback<Factory.TimeValue>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hour = arguments?.getInt(HOUR_KEY)
        val minute = arguments?.getInt(MINUTE_KEY)
        val mActivity = activity
        // Needs the arguments set by newInstance; with no arguments, the !! throws. The clock
        // style follows the device's 24-hour setting.
        return TimePickerDialog(mActivity, this, hour!!, minute!!, DateFormat.is24HourFormat(activity))
    }

    override fun onTimeSet(view: TimePicker, hour: Int, minute: Int) {
        listener?.accept(Factory.TimeValue(hour, minute))
    }

    fun setListener(listener: ValueCallback<Factory.TimeValue>) {
        this.listener = listener
    }

    companion object Factory {
        private val HOUR_KEY: String = "hour"
        private val MINUTE_KEY: String = "minute"

        val hourKey: String
            get() {
                return HOUR_KEY
            }
        val minuteKey: String
            get() {
                return MINUTE_KEY
            }

        fun newInstance(hour: Int, minute: Int): TimePickerFragment {
            val fragment = TimePickerFragment()
            val bundle = Bundle()
            bundle.putInt(hourKey, hour)
            bundle.putInt(minuteKey, minute)
            fragment.arguments = bundle
            return fragment
        }

        class TimeValue(private val hour: Int, private val minute: Int) {
            fun format(): String {
                // Pads both fields with zeros, e.g. TimeValue(9, 5) gives "09:05".
                return "%02d".format(hour) + ":" + "%02d".format(minute)
            }
        }
    }
}
