/*
 * Keeps backup settings in preferences: a WebDAV server config stored as JSON, the last local and
 * WebDAV backup times, the chosen backup strategy and an upgrade-tip flag. Backup times are
 * written per source through setBackupTime and read back combined by getLastBackupTime, which
 * counts the WebDAV time only while a config is saved. getParams lists the stored keys with their
 * value types for the base store.
 */
package name.sydalia.pic.data

import name.sydalia.base.BaseUtils
import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.ParamType
import name.sydalia.filemanager.config.ServerConfig
import name.sydalia.pic.R

class BackupPrefs : PreferenceStore() {
    fun hasWebDavConfig(): Boolean {
        return getWebDavConfig() != null
    }

    fun setWebDavConfig(cfg: ServerConfig) {
        putObject(KEY_WEBDAV_CFG, cfg)
    }

    /**
     * Reads the JSON written by setWebDavConfig and parses it with the base store's gson; a
     * missing or empty value gives null, which is exactly what hasWebDavConfig tests.
     */
    fun getWebDavConfig(): ServerConfig? {
        if (KEY_WEBDAV_CFG.isBlank()) {
            return null
        }

        val str = preferences.getString(KEY_WEBDAV_CFG, "")
        if (str.isNullOrEmpty()) {
            return null
        }

        return gson.fromJson<ServerConfig>(
            str,
            BaseUtils.resolveType(ServerConfig::class.java)
        )
    }


    /**
     * 设置本地备份时间
     */
    fun setLocalBackupTime(time: Long) {
        putLong2(KEY_BACKUP_TIME_LOCAL, time)
    }

    /**
     * 获取本地备份时间
     */
    fun getLocalBackupTime(): Long {
        // -1 means no local backup time has been recorded yet.
        return getLong(KEY_BACKUP_TIME_LOCAL, -1L)
    }

    /**
     * 设置WEB备份时间
     */
    fun setWebBackupTime(time: Long) {
        putLong2(KEY_BACKUP_TIME_WEB, time)
    }

    /**
     * 获取WEB备份时间
     */
    fun getWebBackupTime(): Long {
        return getLong(KEY_BACKUP_TIME_WEB, -1L)
    }

    /**
     * 获取最近一次备份时间
     */
    fun getLastBackupTime(): Long {
        // Example: local 1000 and web 2000 give 2000 while a config is saved but 1000 without one;
        // with neither recorded the result is -1.
        val localTime = getLocalBackupTime()
        if (!hasWebDavConfig()) {
            return localTime
        }
        //返回本地与WebDav备份时间中较新的那个
        return Math.max(localTime, getWebBackupTime())
    }

    /**
     * 设置备份时间：按备份来源分别记录
     */
    fun setBackupTime(time: Long, source: FileListFragment.SourceType) {
        // Each source writes only its own key, so a local backup never moves the WebDAV time and
        // vice versa.
        if (source == FileListFragment.SourceType.web) {
            setWebBackupTime(time)
        }

        if (source == FileListFragment.SourceType.local) {
            setLocalBackupTime(time)
        }
    }

    fun getBackupStrategy(): BackupStrategy {
        return try {
            val def = BackupStrategy.auto
            // With nothing stored the default name auto is parsed; a stored name that matches no
            // BackupStrategy makes valueOf throw, and the catch then returns dayThree.
            val string = getString3(KEY_BACKUP_STRATEGY, def.name)
            BackupStrategy.valueOf(string)
        } catch (e: Exception) {
            BackupStrategy.dayThree
        }
    }

    fun isAutoStrategy(): Boolean {
        return getBackupStrategy() == BackupStrategy.auto
    }

    companion object {
        const val KEY_WEBDAV_CFG = "keyWebDavCfg"
        const val KEY_BACKUP_TIME_LOCAL = "keyBackupTimeLocal"
        const val KEY_BACKUP_TIME_WEB = "keyBackupTimeWeb"
        const val KEY_BACKUP_URGRADE_TIP = "keyBackupUrgradeTip"
        const val KEY_BACKUP_STRATEGY = "keyBackupStrategy"
    }

    fun setUpgradeTipShown(isHiden: Boolean) {
        putBoolean(KEY_BACKUP_URGRADE_TIP, isHiden)
    }

    fun isUpgradeTipShown(): Boolean {
        return getBoolean(KEY_BACKUP_URGRADE_TIP, false)
    }

    override fun getParams(): MutableList<Pair<String, ParamType>> {
        return mutableListOf(
            Pair(KEY_WEBDAV_CFG, ParamType.String),
            Pair(KEY_BACKUP_TIME_WEB, ParamType.Long),
            Pair(KEY_BACKUP_TIME_LOCAL, ParamType.Long),
            Pair(KEY_BACKUP_STRATEGY, ParamType.String),
            Pair(context.getString(R.string.key_auto_backup), ParamType.Boolean)
        )
    }

    fun isAutoBackup(): Boolean {
        // Reads the literal key autoBackup and treats a missing value as true.
        return getBoolean("autoBackup", true)
    }
}
