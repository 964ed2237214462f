/*
 * Keeps account data in preferences: device id, nickname, session, server config and the flag that
 * silences the PRO-expired dialog. Session and config are stored as JSON through the inherited
 * gson. Reading an empty string, or JSON that fails to parse, returns null, so callers treat a
 * damaged record the same as a missing one. getParams declares only the device id and nickname as
 * String parameters. The other keys are read and written directly by name.
 */
package name.sydalia.account

import com.orhanobut.logger.Logger
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.AppServerConfig
import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.ParamType

class AccountPrefs : PreferenceStore() {

    override fun getParams(): MutableList<Pair<String, ParamType>> {
        val params = mutableListOf<Pair<String, ParamType>>()
        params.add(Pair("keyDeviceId", ParamType.String))
        params.add(Pair("keyNickName", ParamType.String))
        return params
    }

    fun getDeviceId():String = getString("keyDeviceId","")
    fun clearSession(){
        // Only the session is removed. The device id, nickname, config and dialog flag stay
        // stored.
        remove("keySession")
    }

    fun getNickName():String = getString("keyNickName","")

    fun getSession(): AccountSession? {
        val json = getString("keySession", "")
        if (json.isEmpty()) {
            return null
        } else {
            var session : AccountSession? = null
            try {
                 // Malformed JSON is caught here, which leaves session null and only prints the
                 // stack trace.
                 session =  gson.fromJson<AccountSession?>(json,AccountSession::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return session
        }
    }

    fun saveDeviceId(deviceId: String){
        putString("keyDeviceId", deviceId)
    }

    fun saveSession(entity: AccountSession) {
        val json = gson.toJson(entity)
        putString("keySession", json)
    }

    fun saveNickName(nickName: String) {
        putString("keyNickName", nickName)
    }



    fun getServerConfig(): AppServerConfig? {
        val json = getString("keyServerConfig", "")
        // The raw string is logged before the empty check, so an empty config is logged too.
        Logger.json(json)
        if (json.isEmpty()) return null
        var appconfig : AppServerConfig? = null
        try {
            appconfig = gson.fromJson<AppServerConfig?>(json,AppServerConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appconfig
    }

    fun saveServerConfig(entity: AppServerConfig) {
        val json = gson.toJson(entity)
        putString("keyServerConfig", json)
    }


    fun isShowCodeExpired() : Boolean  = getBoolean("keyShowCodeExpired",false)

    fun setShowCodeExpired(show:Boolean){
        putBoolean("keyShowCodeExpired",show)
    }


}
