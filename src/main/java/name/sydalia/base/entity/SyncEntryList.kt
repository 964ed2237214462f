/*
 * Applies a batch of sync entries to a list, either deleting each match or replacing it in place
 * and appending entries not yet present. Preference handling is left to the SyncTarget default,
 * which changes nothing.
 */
package name.sydalia.base.entity

import android.content.SharedPreferences

open class SyncEntryList(
    private var entries: List<SyncTarget.SyncEntry>,
    private val actionType: Action
) : SyncTarget {

    enum class Action {
        Delete,
        UpdateOrAdd
    }

    override fun applyToList(originListEntity: MutableList<SyncTarget.SyncEntry>) {
        super.applyToList(originListEntity)

        entries.forEach { entry ->
            if (originListEntity.contains(entry)) {
                // Matching uses equals, so only the first equal element is affected. Its index is
                // kept so an update stays in position: for example, a match at index 2 is removed
                // and the new entry is reinserted at 2.
                val indexOf = originListEntity.indexOf(entry)
                originListEntity.removeAt(indexOf)
                if (actionType == Action.UpdateOrAdd) {
                    originListEntity.add(indexOf, entry)
                }
            } else {
                if (actionType == Action.UpdateOrAdd) {
                    originListEntity.add(entry)
                }
            }
        }
    }

    override fun applyToPrefs(preferences: SharedPreferences, originPrefMap: MutableMap<String, Any>) {
        super.applyToPrefs(preferences, originPrefMap)
    }

}
