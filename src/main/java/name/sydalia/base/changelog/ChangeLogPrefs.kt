/*
 * Stores a per-version flag keyed by the app's version code as text, so each new version code
 * reads as not shown, because the default is false.
 */
package name.sydalia.base.changelog

import android.content.Context

import name.sydalia.base.BaseUtils
import name.sydalia.base.PreferenceStore

class ChangeLogPrefs : PreferenceStore() {
    fun saveShownVersion(context: Context, shown: Boolean) {
        putBoolean2(BaseUtils.instance.getVersionCode(context).toString(), shown)
    }

    fun isVersionShown(context: Context): Boolean {
        return getBoolean(BaseUtils.instance.getVersionCode(context).toString(), false)
    }
}
