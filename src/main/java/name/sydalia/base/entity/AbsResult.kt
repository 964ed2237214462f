package name.sydalia.base.entity

/**
 * Description: 通用结果基类
 */
open class AbsResult<T>(
    var msg: String = "",
    var isSuccess: Boolean = false
) {
    /**
     * 额外数据
     */
    var mData: T? = null

}
