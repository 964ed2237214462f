// Stands in for Kotlin Android Extensions' synthetic view properties of layout activity_server_list.
package kotlinx.android.synthetic.main.activity_server_list

import android.app.Activity
import android.widget.RadioGroup
import name.sydalia.upload.R

val Activity.rgContainer: RadioGroup get() = findViewById(R.id.rgContainer)
