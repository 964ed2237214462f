/*
 * Persists the list filter's date range and server choice as strings (the range by its constant
 * name, the server by its key) and converts them back on every read.
 */
package name.sydalia.pic.setting

import name.sydalia.base.PreferenceStore
import name.sydalia.pic.time.DateRange
import name.sydalia.upload.PicServer

/**
 * 筛选项
 */
class FilterSettings : PreferenceStore() {

    var filterScope: DateRange
        get() {
            val value = getString("keyFilterScope", DateRange.NoLimit.name)
            // valueOf throws when the stored text names no DateRange constant, and no fallback is
            // applied here.
            return DateRange.valueOf(value)
        }
        set(scope) = putString("keyFilterScope", scope.name)

    var filterServer: PicServer
        get() {
            val value = getString("keyFilterServer", PicServer.all.key)
            return PicServer.valueOf(value)
        }
        set(server) = putString("keyFilterServer", server.key)
}
