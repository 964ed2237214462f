/*
 * Serializable record of one upload server: its required type, display name, creation time and
 * optional configuration.
 */
package name.sydalia.upload.entity

import name.sydalia.upload.config.AbsConfig
import java.io.Serializable
import java.util.Date

data class ServerEntity(
    var serverType: String,
    var serverName: String = "",
    var createTime: Date? = null,
    var serverConfig: AbsConfig<*>? = null
):Serializable
