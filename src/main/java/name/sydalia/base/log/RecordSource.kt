/*
 * Refreshable, indexed collection of Identifiable items with a per-item Long size.
 */
package name.sydalia.base.log

import name.sydalia.base.Identifiable

interface RecordSource<T : Identifiable> {
    val items: List<T>

    fun sizeOf(entity: T): Long

    fun itemAt(index: Int): T

    fun refresh()
}
