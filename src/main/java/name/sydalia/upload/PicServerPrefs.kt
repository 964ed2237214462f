/*
 * Remembers which picture-host config is currently selected by storing its local key and its
 * server type name, plus a flag for showing the test tip. saveCurrentConfig writes both values.
 * getCurrentConfig reads them back and loads the config through PicServerHelper, or builds a fresh
 * niupic default when no key is stored. resolveCurrentPicServer instead looks the stored key up
 * among the configs held by PicServerConfigStore and falls back to niupic.
 */
package name.sydalia.upload

import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.ParamType
import name.sydalia.upload.config.AbsConfig

class PicServerPrefs : PreferenceStore() {

    private val serverTypeKey = "picServerType"

    fun setShowTestTip(show: Boolean) {
        putBoolean("showTestTip", show)
    }

    fun isShowTestTip(): Boolean {
        return getBoolean("showTestTip", false)
    }

    override fun getParams(): MutableList<Pair<String, ParamType>> {
        val params = mutableListOf<Pair<String, ParamType>>()
        params.add(Pair("keyCurrentPicServer", ParamType.String))
        params.add(Pair(serverTypeKey, ParamType.String))
        // 添加各种服务商的配置
        PicServer.values().filter { it.isAvailable() == true }.forEach {
            params.add(Pair(it.key, ParamType.String))
        }
        return params
    }

    fun getCurrentConfig(): AbsConfig<*>? {
        val curKey = getCurrentServerKey()
        // 如果未主动选择其它图床，则使用默认
        if (curKey.isBlank()) {
            // A key of only whitespace counts as blank too, so it also yields the niupic default.
            return PicServerHelper.createDefaultConfig(PicServer.niupic)!!
        }
        return PicServerHelper.loadConfigByKey(curKey, getCurrentServerType())
    }

    /**
     * 当前图床配置的唯一key
     */
    fun getCurrentServerKey() = getString3("keyCurrentPicServer", "")

    fun getCurrentServerType(): PicServer {
        // A stored name that matches no PicServer constant makes valueOf throw; the catch turns
        // that into niupic.
        return try {
            PicServer.valueOf(getString3(serverTypeKey, PicServer.niupic.name))
        } catch (e: Exception) {
            PicServer.niupic
        }
    }

    /**
     * 获取当前选用的图床
     */
    fun resolveCurrentPicServer(): PicServer {
        val curKey = getCurrentServerKey()
        val findHit = PicServerConfigStore().getAllConfigs().find { it.serverLocalKey == curKey }
        // An empty key, or one that matches no stored config, resolves to niupic.
        return findHit?.picServer() ?: PicServer.niupic
    }

    fun parseServerType(value: String?): PicServer? {
        if (value == null) {
            return null
        }
        // A name that matches no constant makes valueOf throw IllegalArgumentException, and the
        // exception reaches the caller.
        return PicServer.valueOf(value)
    }

    fun getServerTypeOrDefault(): PicServer {
        return PicServer.valueOf(getString3(serverTypeKey, PicServer.niupic.name))
    }

    fun saveCurrentConfig(cfg: AbsConfig<*>) {
        putString("keyCurrentPicServer", cfg.serverLocalKey)
        putString(serverTypeKey, cfg.serverType)
    }
}
