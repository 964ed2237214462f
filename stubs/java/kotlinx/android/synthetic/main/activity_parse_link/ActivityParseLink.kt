// Stands in for Kotlin Android Extensions' synthetic view properties of layout activity_parse_link.
package kotlinx.android.synthetic.main.activity_parse_link

import android.app.Activity
import android.widget.EditText
import name.sydalia.pic.R

val Activity.etInput: EditText get() = findViewById(R.id.etInput)
