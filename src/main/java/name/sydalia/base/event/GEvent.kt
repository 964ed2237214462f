/*
 * Pairs an action name with an optional payload, which is null for plain actions.
 */
package name.sydalia.base.event

data class GEvent(
    val action: String,
    val extra: Any?
) {
}
