/*
 * Generic payload result that counts as success only when code equals 600.
 */
package name.sydalia.base.entity

/**
 * 一般返回结果
 */
data class CommonResult<T>(
    var data: T? = null,
    val code: Int? = 0,
    val msg: String? = ""

) {

    fun isSuccess(): Boolean = code == 600

}
