/*
 * Holds a pay configuration entry and turns it into a PayConfigs.PayConfig, setting tipMessage
 * afterwards because the constructor call does not receive it.
 */
package name.sydalia.account.entity

import name.sydalia.account.pay.PayConfigs

class ConfigData(
    val enable: Boolean,
    val action: String,
    var tipTitle: String,
    var tipMessage: String,
    var tipUrl: String? = ""
) {

    fun toConfig(): PayConfigs.PayConfig {
        val config = PayConfigs.PayConfig(enable, action, tipTitle, tipUrl)
        config.tipMessage = tipMessage
        return config
    }

}
