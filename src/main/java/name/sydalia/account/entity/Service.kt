/*
 * Describes a service by title and description; url is declared in the body, so equals, hashCode
 * and toString ignore it.
 */
package name.sydalia.account.entity

data class Service(val title: String, val desc: String) {

    var url: String? = null

}
