package name.sydalia.filemanager.config

import g.a.a.x.c
import java.io.Serializable

/**
 * Supplies the base address joined by SardineManager.buildPath and the credentials sent at login.
 */
class ServerConfig(
    @c("address")
    val address: String,
    @c("account")
    val account: String,
    @c("password")
    val password: String
) : Serializable
