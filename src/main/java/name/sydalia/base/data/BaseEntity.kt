/*
 * Base entity fields; mUpdateTime starts from mCreateTime's initial value, which is 0.
 */
package name.sydalia.base.data

open class BaseEntity {
    var mSpConfig: MutableMap<String, Any> = mutableMapOf()
    var mVersionCode: Int = 0
    var mCreateTime: Long? = 0L
    var mUpdateTime: Long? = mCreateTime
}
