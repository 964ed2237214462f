/*
 * Keeps every configured picture-host setup in the preference file "PicServerConfig", one entry
 * per setup, stored under its serverLocalKey. Reads go through getAllConfigs: it walks each stored
 * entry, derives the server type from the key with PicUploadHelper, and loads the object with
 * PicServerHelper. Entries that fail to load are dropped. Saving and removing go straight to the
 * base store's putObject and remove, keyed by that same local key.
 */
package name.sydalia.upload

import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.ParamType
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.util.PicUploadHelper

class PicServerConfigStore : PreferenceStore() {

    override fun getParams(): MutableList<Pair<String, ParamType>> {
        val params = mutableListOf<Pair<String, ParamType>>()
        val preferencesName = preferences
        // Every stored key is reported as a String parameter, whatever value was saved under it.
        for (key in preferencesName.all.entries) {
            params.add(Pair(key.key, ParamType.String))
        }
        return params
    }

    /**
     * 判断是否有配置过这个图床
     */
    fun hasServerType(picServer: PicServer): Boolean {
        val preferencesName = preferences
        // Returns true at the first key that parses to the requested type, so an empty store gives
        // false.
        for (mutableEntry in preferencesName.all.entries) {
            val parseServerType = PicUploadHelper.parseServerType(mutableEntry.key)
            if (picServer == parseServerType) {
                return true
            }
        }
        return false
    }

    /**
     * 寻找某个配置
     */
    fun findConfigByKey(key: String): AbsConfig<*>? {
        val allConfigs = getAllConfigs()
        // Loads and sorts every config on each call, then returns the first one whose local key
        // matches, or null when none does.
        val find = allConfigs.find { it.serverLocalKey == key }
        return find
    }

    /**
     * 获取所有已经配置的图床
     */
    fun getAllConfigs(): List<AbsConfig<*>> {
        val picServerList = mutableListOf<AbsConfig<*>>()
        val preferencesName = preferences
        for (mutableEntry in preferencesName.all.entries) {
            val parseServerType = PicUploadHelper.parseServerType(mutableEntry.key)
            val loadConfigByKey = PicServerHelper.loadConfigByKey<AbsConfig<*>>(mutableEntry.key, parseServerType)
            if (loadConfigByKey != null) {
                picServerList.add(loadConfigByKey)
            }
        }
        // Zero or one config needs no ordering, so sorting is skipped.
        if (picServerList.size > 1) {
            picServerList.sortWith(ConfigUpdateTimeComparator())
        }
        return picServerList
    }

    /**
     * 保存配置
     */
    fun saveConfig(cfg: AbsConfig<*>) {
        putObject(cfg.serverLocalKey, cfg)
    }

    /**
     * 删除配置
     */
    fun removeConfig(cfgKey: String) {
        remove(cfgKey)
    }

    override fun getPreferencesName(): String {
        return "PicServerConfig"
    }

    // 按更新时间倒序
    class ConfigUpdateTimeComparator : Comparator<AbsConfig<*>> {
        override fun compare(o1: AbsConfig<*>, o2: AbsConfig<*>): Int {
            // Negating both times turns ascending compareValues into newest first: with update
            // times 200 and 100, it compares -200 with -100, gets a negative result, and puts the
            // 200 config ahead.
            return compareValues(-o1.updateTime, -o2.updateTime)
        }
    }
}
