// Stands in for Kotlin Android Extensions' synthetic view properties of layout activity_github_config.
package kotlinx.android.synthetic.main.activity_github_config

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import name.sydalia.pic.R

/**
 * Each access calls findViewById again; Kotlin Android Extensions caches each looked-up view per
 * activity.
 */
val Activity.etToken: EditText get() = findViewById(R.id.etToken)

val Activity.etUsername: EditText get() = findViewById(R.id.etUsername)

val Activity.etRepo: EditText get() = findViewById(R.id.etRepo)

val Activity.etPath: EditText get() = findViewById(R.id.etPath)

val Activity.switchCdn: SwitchCompat get() = findViewById(R.id.switchCdn)

val Activity.tvLesson: TextView get() = findViewById(R.id.tvLesson)

val Activity.tvCdnTip: TextView get() = findViewById(R.id.tvCdnTip)

val Activity.btnConfirm: Button get() = findViewById(R.id.btnConfirm)
