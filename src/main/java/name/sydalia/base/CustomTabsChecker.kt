/*
 * Checks whether the Chrome package exposes a Custom Tabs service by querying the package manager.
 */
package name.sydalia.base

import android.content.Context
import android.content.Intent

object CustomTabsChecker {

    fun Context.isChromeSupported() : Boolean {
        val activityIntent = Intent("android.support.customtabs.action.CustomTabsService")
        activityIntent.`package` = "com.android.chrome"
        val resolveInfo = packageManager.queryIntentServices(activityIntent, 0)
        // A null or empty service list means unsupported.
        return !(resolveInfo == null || resolveInfo.isEmpty())
    }
}
