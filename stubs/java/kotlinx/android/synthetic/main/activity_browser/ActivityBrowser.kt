// Stands in for Kotlin Android Extensions' synthetic view properties of layout activity_browser.
package kotlinx.android.synthetic.main.activity_browser

import android.app.Activity
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import name.sydalia.pic.R

val Activity.webview: WebView get() = findViewById(R.id.webview)

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
