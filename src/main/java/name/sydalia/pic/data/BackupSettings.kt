/*
 * Persists backup state in PreferenceStore key-value storage: a timestamp for each location, a
 * WebDAV server config stored as JSON, the backup strategy and tip flags. Timestamps read as -1
 * until written. getLastBackupTime counts the web time only while a WebDAV config exists. The
 * entries list names the keys and their value types for the store.
 */
package name.sydalia.pic.data

import name.sydalia.base.AppUtils
import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.PrefType
import name.sydalia.filemanager.config.ServerConfig
import name.sydalia.pic.R

class BackupSettings : PreferenceStore() {

    fun setLocalBackupTime(time: Long) {
        putLong("keyBackupTimeLocal", time)
    }

    var webBackupTime: Long
        get() = getLong("keyBackupTimeWeb", -1)
        set(value) {
            putLong("keyBackupTimeWeb", value)
        }

    // the config is stored as JSON
    fun getWebDavCfg(): ServerConfig? {
        return "keyWebDavCfg".run {
            if (isBlank()) {
                null
            } else {
                // A missing key yields the empty default, and an empty or null string returns null
                // without parsing.
                val json = pref.getString(this, "")
                return@run if (!json.isNullOrEmpty())
                    gson.fromJson<ServerConfig>(
                        json,
                        AppUtils.Debug.typeOf(ServerConfig::class.java)
                    )
                else null
            }
        }
    }

    fun setWebDavCfg(cfg: ServerConfig) {
        putObject("keyWebDavCfg", cfg)
    }

    val isAutoBackupStrategy: Boolean
        get() {
            // Also true when nothing is stored, because the getter defaults to auto.
            return backupStrategy == BackupStrategy.auto
        }

    val isAutoBackup: Boolean
        get() = getBoolean("autoBackup", true)

    val hasWebDavCfg: Boolean
        get() = getWebDavCfg() != null

    var isUrgradeTip: Boolean
        get() = getBoolean("keyBackupUrgradeTip", false)
        set(value) {
            putBoolean("keyBackupUrgradeTip", value)
        }

    var backupStrategy: BackupStrategy
        get() {
            // A stored name that is not a BackupStrategy constant makes valueOf throw, which falls
            // back to dayThree; a missing key gives auto instead.
            return try {
                BackupStrategy.valueOf(
                    getString(
                        "keyBackupStrategy",
                        BackupStrategy.auto.name
                    )
                )
            } catch (e: Exception) {
                BackupStrategy.dayThree
            }
        }
        set(type) {
            putString("keyBackupStrategy", type.name)
        }

    var isStrategyTip: Boolean
        get() = getBoolean("keyBackupStrategyTip", false)
        set(value) {
            putBoolean("keyBackupStrategyTip", value)
        }

    fun getLastBackupTime(): Long {
        val localTime = localBackupTime
        // With local 100 and web 200, this returns 100 without a WebDAV config and 200 with one;
        // either value may be -1 if never set.
        return if (!hasWebDavCfg) localTime else Math.max(
            localTime,
            webBackupTime
        )
    }

    /**
     * Only the web and local locations write a time; any other value writes nothing.
     */
    fun setBackupTime(time: Long, type: BaseBackupFragment.BackupLocation) {
        if (type == BaseBackupFragment.BackupLocation.web) {
            putLong("keyBackupTimeWeb", time)
        }
        if (type == BaseBackupFragment.BackupLocation.local) {
            putLong("keyBackupTimeLocal", time)
        }
    }

    val localBackupTime: Long
        get() = getLong("keyBackupTimeLocal", -1)

    /**
     * The list is rebuilt on every read, and the last key comes from a string resource through
     * context.
     */
    override val entries: MutableList<Pair<String, PrefType>>
        get() {
            return mutableListOf<Pair<String, PrefType>>().apply {
                add(Pair("keyWebDavCfg", PrefType.String))
                add(Pair("keyBackupTimeWeb", PrefType.Long))
                add(Pair("keyBackupTimeLocal", PrefType.Long))
                add(Pair("keyBackupStrategy", PrefType.String))
                add(Pair(context.getString(R.string.pref_key_enabled), PrefType.Boolean))
            }
        }
}
