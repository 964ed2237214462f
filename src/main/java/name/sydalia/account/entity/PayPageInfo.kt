/*
 * Serializable bundle for a pay page: app name, paid status, latest result and launcher icon,
 * which defaults to 0.
 */
package name.sydalia.account.entity

import java.io.Serializable

class PayPageInfo(val appName:String, var isPayUser:Boolean,var result:PayResult?,
                  val launcherIcon:Int? = 0):Serializable
