/*
 * Wraps a list response: its flags, messages and image records.
 */
package name.sydalia.upload.activity.entity.smms

data class SmmsServerListResult(
    val RequestId: String = "",
    val code: String = "",
    val data: List<Smms.Data> = emptyList(),
    val message: String = "",
    val success: Boolean = false
)
