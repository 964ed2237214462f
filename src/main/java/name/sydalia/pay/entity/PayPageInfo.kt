/*
 * Serializable holder of app name, paid-user flag, optional PayResult and icon.
 */
package name.sydalia.pay.entity

import java.io.Serializable

class PayPageInfo(
    val appName: String,
    var isPayUser: Boolean,
    var result: PayResult?,
    val launcherIcon: Int? = 0
) : Serializable
