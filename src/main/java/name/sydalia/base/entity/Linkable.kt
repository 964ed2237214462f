/*
 * Serializable contract for anything that exposes a title and a URL.
 */
package name.sydalia.base.entity

import java.io.Serializable

interface Linkable : Serializable {
    fun title(): String
    fun url(): String
}
