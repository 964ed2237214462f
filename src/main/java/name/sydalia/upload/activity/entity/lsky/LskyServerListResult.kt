/*
 * Generic envelope pairing a status code, message and time with a payload of type T.
 */
package name.sydalia.upload.activity.entity.lsky

data class LskyServerListResult<T>(
    val code: Int = 0,
    val data: T,
    val msg: String = "",
    val time: Int = 0
)
