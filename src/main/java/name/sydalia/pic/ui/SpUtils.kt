/*
 * Reads user preferences from the default SharedPreferences and PicSettings, and builds the lists
 * of servers the picture screens offer. getServers starts from getEnabledServers and then drops
 * configurable servers that have no saved configuration. Preference keys come from string
 * resources or literals, each with its own default when unset.
 */
package name.sydalia.pic.ui

import android.content.Context
import android.preference.PreferenceManager
import com.orhanobut.logger.Logger
import name.sydalia.base.BaseApp
import name.sydalia.base.MessageUtils
import name.sydalia.pic.R
import name.sydalia.pic.DataCenterFiles
import name.sydalia.pic.setting.PicSettings
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.config.AbsConfig

internal object SpUtils {
    init {
        // reads the app context once when the object is loaded
        BaseApp.appContext
    }

    private val TAG = "SpUtils"

    /**
     * A null isConfigurable counts as not configurable, so such servers stay. PicServer.all is
     * appended last only when addAll is exactly true; false or null leave it out. Removal goes
     * through the iterator so the list can shrink while it is walked.
     */
    fun getServers(addAll: Boolean? = false): MutableList<PicServer> {
        val servers = mutableListOf<PicServer>()
        servers.addAll(getEnabledServers())
        val iterator = servers.iterator()
        while (iterator.hasNext()) {
            val server = iterator.next()
            if (server.isConfigurable != null && server.isConfigurable!!) {
                val config = PicServerHelper.loadConfig<AbsConfig<*>>(server)
                if (!config!!.hasConfig()) {
                    Logger.t(TAG).d("remove ${server.displayName}")
                    iterator.remove()
                }
            }
        }
        if(addAll == true) servers.add(PicServer.all)
        return servers
    }

    fun getEnabledServers(): MutableList<PicServer> {
        val result = mutableListOf<PicServer>()
        // Keeps the declaration order of PicServer.values(); sogou is then removed unless its
        // setting is on.
        val supportedServers = PicServer.values().filter { it.isAvailable() }
        result.addAll(supportedServers)

        if (!PicSettings().isOpenSogou()){
            result.remove(PicServer.sogou)
        }
        return result
    }

    fun isSydaliaEnabled(): Boolean {
        return isSydaliaPref()
    }


    /**
     * Unset means false, so the flag is off by default.
     */
    fun isSydaliaPref(): Boolean {
        val context: Context = BaseApp.appContext
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("isSydalia", false)
    }


    fun isAutoCopyEnabled(context: Context): Boolean {
        // Preferences are read through the passed context, but the key string is resolved from the
        // app context; unset means false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
            BaseApp.appContext.getString(R.string.setting_Auto_Copy),
            false
        )
    }


    fun isPromptEnabled(context: Context): Boolean {
        // Unset means true, so prompts show by default.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(BaseApp.appContext.getString(R.string.setting_prompt), true)
    }



    fun canUseServer(context: Context, server: PicServer): Boolean {
        // Servers from DataCenterFiles.getSources() are always compressed. Others follow the
        // compress setting.
        if (DataCenterFiles.sources.contains(server)) return true
        // The context argument is not read.
        return PicSettings().isOpenCompress()
    }

    /**
     * @return true 开启
     */
    fun isPreviewEnabled(): Boolean {
        val context: Context = BaseApp.appContext
        // Unset means true, so preview is on by default.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(BaseApp.appContext.getString(R.string.setting_quick), true)
    }

    fun showMessage(msg: String){
        // Messages are shown only while the isSydalia preference is on; otherwise they are dropped
        // without notice.
        if(isSydaliaPref()) {
            MessageUtils.instance.showShort(msg)
        }
    }
}
