/*
 * Copies one preference key, read as its declared type, from SharedPreferences into the given map
 * originPrefMap, and logs the update or removal through ErrorReporter.
 */
package name.sydalia.base.entity

import android.content.SharedPreferences

import com.orhanobut.logger.Logger
import name.sydalia.base.data.ErrorReporter

class SyncPrefElement(var key: String, var type: ParamType = ParamType.String) : ISync {

    private val TAG = "SyncPrefElement"

    override fun syncList(originListEntity: MutableList<ISync.ISyncEntity>) {
        super.syncList(originListEntity)
    }

    override fun syncPref(preferences: SharedPreferences, originPrefMap: MutableMap<String, Any>) {
        super.syncPref(preferences, originPrefMap)
        // 比较同步
        val newValue = getNewValue(preferences, key, type)
        if (newValue != null) { // 更新或者新增
            originPrefMap[key] = newValue
            Logger.t(TAG).d("更新 $key  -> $newValue")
            ErrorReporter.logInfo("新增 $key - $newValue")
        }
        if (newValue == null) { // 删除
            originPrefMap.remove(key)
            ErrorReporter.logInfo("删除 $key")
        }
    }

    /**
     * A missing key gives the default for its type: false, an empty string, -1f, -1 or -1L.
     * syncPref then stores that default in the map.
     */
    private fun getNewValue(sharedPreferences: SharedPreferences, key: String, type: ParamType): Any? {
        return when (type) {
            ParamType.Boolean -> sharedPreferences.getBoolean(key, false)
            ParamType.String -> sharedPreferences.getString(key, "")
            ParamType.Float -> sharedPreferences.getFloat(key, -1f)
            ParamType.Int -> sharedPreferences.getInt(key, -1)
            ParamType.Long -> sharedPreferences.getLong(key, -1L)
        }
    }


}
