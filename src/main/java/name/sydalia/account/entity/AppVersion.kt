package name.sydalia.account.entity

/**
 * Describes an app release with download URL, version code, name, changelog and enabled flag.
 */
data class AppVersion(
    val apkUrl: String = "",
    val code: Int = 0,
    val enable: Boolean = true,
    val changelog: String = "",
    val name: String = ""
)
