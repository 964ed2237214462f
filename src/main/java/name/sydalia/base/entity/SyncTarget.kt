package name.sydalia.base.entity

import android.content.SharedPreferences
import java.io.Serializable

/**
 * Both hooks default to no-ops, so implementations override only the ones they need.
 */
interface SyncTarget : Serializable {

    interface SyncEntry

    // Default: leaves the list unchanged.
    fun applyToList(originListEntity: MutableList<SyncEntry>) {
    }

    // Default: leaves the preference map unchanged.
    fun applyToPrefs(preferences: SharedPreferences, originPrefMap: MutableMap<String, Any>) {
    }
}
