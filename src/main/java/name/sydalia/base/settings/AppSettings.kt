/*
 * Declares the app-wide preference keys and their types for PreferenceStore, and exposes the
 * dark-mode flag, which reads false until a value is stored.
 */
package name.sydalia.base.settings

import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.ParamType

class AppSettings : PreferenceStore() {
    private val storageRootUriKey = "storageRootUri"

    override fun getParams(): List<Pair<String, ParamType>>
        {
            val list = ArrayList<Pair<String, ParamType>>()
            list.add("isDarkMode" to ParamType.Boolean)
            list.add(this.storageRootUriKey to ParamType.String)
            return list
        }

    val isDarkMode: Boolean
        get() = getBoolean("isDarkMode", false)
}
