/*
 * Message-and-flag result for backup actions; mData carries an optional payload that toString
 * leaves out.
 */
package name.sydalia.base.entity

/**
 * 备份相关操作的结果
 */
open class ActionResult(
    var msg: String = "",
    var isSuccess: Boolean = false
) {

    var mData: Any? = null
    override fun toString(): String {
        return "ActionResult(msg='$msg', isSuccess=$isSuccess)"
    }

}
