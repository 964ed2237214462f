/*
 * Describes one recommended app by name, package name, icon and description.
 */
package name.sydalia.pay.entity

data class Recommend(
    val desc: String = "",
    val icon: String = "",
    val packageName: String = "",
    val name: String = ""
)
