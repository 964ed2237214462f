package name.sydalia.about

import java.io.Serializable

/**
 * 开源许可中的一项：库名、作者、地址和许可证
 */
class LicenseInfo(val name: String, val author: String, val url: String, val license: String) : Serializable
