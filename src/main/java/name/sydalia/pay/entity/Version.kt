/*
 * Describes an app version by APK URL, code, name, enable flag and log.
 */
package name.sydalia.pay.entity

data class Version(
    val apkUrl: String = "",
    val code: Int = 0,
    val enable: Int = 0,
    val log: String = "",
    val name: String = ""
)
