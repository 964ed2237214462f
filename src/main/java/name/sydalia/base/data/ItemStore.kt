/*
 * Contract for a list-backed store of identifiable items, each with its own timestamp.
 */
package name.sydalia.base.data

import name.sydalia.base.Identifiable

interface ItemStore<T : Identifiable> {
    fun listItems(): MutableList<T>
    fun getTimestamp(item: T): Long
    fun getItem(index: Int): T
    fun clearItems()
}
