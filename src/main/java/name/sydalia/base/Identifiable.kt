/*
 * Lets entities expose a nullable string identifier through entityId.
 */
package name.sydalia.base

interface Identifiable{
    fun entityId():String?
}
