/*
 * Serializable merge contract for entity lists and preference maps; both default implementations
 * do nothing.
 */
package name.sydalia.base.entity

import android.content.SharedPreferences
import java.io.Serializable

interface ISync : Serializable {

    /**
     * 数据合并
     *
     * @param originListEntity 现有数据列表
     */
    fun syncList(originListEntity: MutableList<ISyncEntity>) {}

    /**
     * 配置合并
     */
    fun syncPref(preferences: SharedPreferences, originPrefMap: MutableMap<String, Any>) {}

    interface ISyncEntity

}
