/*
 * Holds the server address and credentials, serializable by Gson under fixed key names and by Java
 * serialization.
 */
package name.sydalia.filemanager.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ServerConfig(
    @SerializedName("address")
    val address: String,
    @SerializedName("account")
    val account: String,
    @SerializedName("password")
    val password: String
) : Serializable
