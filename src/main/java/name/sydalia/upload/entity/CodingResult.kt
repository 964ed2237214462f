/*
 * A missing code stays -1 and counts as a failure; message() is empty when msg is null or empty.
 */
package name.sydalia.upload.entity

/**
 * Coding 仓库上传接口的返回值，code 为 0 表示成功
 */
class CodingResult {
    var code: Int = -1
    var msg: Map<String, String>? = null

    fun isSuccess(): Boolean = code == 0

    /**
     * 错误信息的第一条
     */
    fun message(): String = msg?.values?.firstOrNull().orEmpty()
}
