/*
 * Serializable album entity that can be synced and shown as a popup item; its identity, hash and
 * popup id all rest on the numeric id.
 */
package name.sydalia.upload.entity

import name.sydalia.base.Identifiable
import name.sydalia.base.entity.ISync
import name.sydalia.base.sheet.PopItem
import java.io.Serializable
import java.util.Date

class XAlbum(
    var id: Int = 0,
    var createdAt: Date? = Date(),
    var name: String? = "",
    var type: Int = 0
) : Serializable, Identifiable, ISync.ISyncEntity, PopItem {
    override fun entityId(): String {
        return "$id"
    }

    override fun hashCode(): Int {
        return id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only exact XAlbum instances compare equal, and only by id, so two albums with different
        // names still match.
        return if (XAlbum::class.java != other?.javaClass) false else id == (other as XAlbum).id
    }

    override fun popId(): Int {
        return id
    }

    override fun popTitle(): String {
        return name.toString()
    }

}
