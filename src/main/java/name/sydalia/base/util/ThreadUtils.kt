/*
 * Tells whether the caller runs on the main thread; false on threads without a Looper, where
 * myLooper returns null.
 */
package name.sydalia.base.util

import android.os.Looper

object ThreadUtils {

    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
