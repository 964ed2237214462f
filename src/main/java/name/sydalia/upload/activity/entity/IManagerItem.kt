/*
 * Common shape for listed entries: display text, an id and a URL, with defaults that make an entry
 * a file with an empty path.
 */
package name.sydalia.upload.activity.entity

import name.sydalia.base.Identifiable

interface IManagerItem : Identifiable {

    fun desc(): String

    fun detail(): String

    override fun entityId(): String

    fun isDir(): Boolean {
        return false
    }

    fun path(): String {
        return ""
    }

    fun title(): String

    fun url(): String
}
