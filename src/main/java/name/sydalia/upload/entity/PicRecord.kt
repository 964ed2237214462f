/*
 * Describes one uploaded picture as a serializable, identifiable sync entity: its server, file
 * paths, compression, album and favorite state. Equality and hashing use only id and url, so
 * records that differ in any other field compare equal. The server helpers read serverEnum first.
 * When serverEnum is null or empty, they fall back to matching serverName against GitHub's display
 * name, or to niupic.
 */
package name.sydalia.upload.entity

import java.io.File
import java.io.Serializable
import java.util.Date

import name.sydalia.base.Identifiable
import name.sydalia.base.entity.ISync
import name.sydalia.upload.PicServer

data class PicRecord (
    var id: Int = 0,
    val picId: String?,
    val url: String?,
    val deleteUrl: String = "",
    var createdAt: Date,
    var updateAt: Date? = Date(),
    val fileSize: String = "",
    val fileCompressSize: String?,

    var picTitle: String?,
    var branch: String? = "",
    var fileServerPath: String? = "",
    var serverEnum: String?,
    val isCompress: Boolean,
    val compressAxis: Int,
    var albumId: Int? = 0,
    var cfgKey: String? = "",
    var extInfo: String? = "",
    var cfgName: String? = "",
    var favoriteAt: Date? = Date(),
    var isFavorite: Boolean? = false,

    val filePath: String?,
    val serverName: String?,
) : Serializable, Identifiable, ISync.ISyncEntity {
    /**
     * This is not a constructor property, so copy() does not carry it over.
     */
    var compressPath: String? = null
    override fun entityId(): String {
        return id.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PicRecord

        if (id != other.id) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PicRecord(picId=$picId, url=$url, deleteUrl='$deleteUrl', branch=$branch, filePath=$filePath)"
    }

    /**
     * Returns true when picTitle is null or empty.
     */
    fun hasNoPicTitle(): Boolean = picTitle?.isEmpty() ?: true

    /**
     * Throws if filePath is null; for example, /a/b/cat.png gives cat.
     */
    fun getFileName(): String = File(filePath!!).nameWithoutExtension

    /**
     * A null isFavorite counts as not favorite.
     */
    fun isFav() = isFavorite != null && isFavorite!!
    /**
     * Without a serverEnum, only a serverName equal to GitHub's display name allows deletion. A
     * serverEnum that is not a PicServer name makes valueOf throw.
     */
    fun isSupportDel(): Boolean {
        return if (serverEnum.isNullOrEmpty()) {
            serverName == PicServer.github.displayName
        } else {
            PicServer.valueOf(serverEnum!!).supportDelete()!!
        }
    }

    /**
     * This and isTencent throw when serverEnum is null or not a PicServer name.
     */
    fun isQiniu() = PicServer.valueOf(serverEnum!!) == PicServer.qiniu

    fun isTencent() = PicServer.valueOf(serverEnum!!) == PicServer.tencent

    fun isGithub(): Boolean {
        return if (serverEnum.isNullOrEmpty()) {
            serverName == PicServer.github.displayName
        } else {
            PicServer.valueOf(serverEnum!!) == PicServer.github
        }
    }
    /**
     * A null or empty branch falls back to main.
     */
    fun getBranchWarp(): String {
        return if (branch.isNullOrEmpty()) "main" else branch!!
    }
    /**
     * When picServer() gives null, the raw serverEnum text is returned; otherwise the server's
     * display name is returned.
     */
    fun picServerName() : String {
        if (picServer() == null) {
            if (serverEnum.isNullOrEmpty()) {
                return "unknow"
            }
            return serverEnum!!
        }
        return picServer()!!.displayName
    }
    /**
     * A null or empty serverEnum maps to niupic. A name that valueOf rejects yields null instead
     * of an exception.
     */
    fun picServer() : PicServer? {
        if (serverEnum.isNullOrEmpty()) {
            return PicServer.niupic
        }
        try {
            return PicServer.valueOf(serverEnum!!)
        } catch (e: Exception){
            // unknown enum name: no matching server
        }
        return null
    }
}
