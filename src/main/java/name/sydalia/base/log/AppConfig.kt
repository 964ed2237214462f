/*
 * Plain config record holding a version code, an insertion-ordered preference map, and creation
 * and update time fields that both start at 0.
 */
package name.sydalia.base.log

open class AppConfig {
    var mVersionCode = 0
    var mSpConfig: MutableMap<String, Any> = LinkedHashMap()
    var mCreateTime: Long? = 0
    var mUpdateTime: Long? = 0
}
