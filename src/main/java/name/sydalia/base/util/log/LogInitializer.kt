/*
 * Passes the enabled flag to this package's Logger.log with append fixed at false, which only
 * writes one info log line.
 */
package name.sydalia.base.util.log

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object LogInitializer {

    val instance get() = this

    fun init(application: Application, enabled: Boolean) {
        val context: Context = application.applicationContext
        Logger.log(enabled, false)
    }
}
