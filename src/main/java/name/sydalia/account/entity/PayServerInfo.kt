/*
 * Pay page content from the server; every field may be null.
 */
package name.sydalia.account.entity

class PayServerInfo(
    var discount: Discount?,
    var freeService: List<String>?,
    var combo: List<Combo>?,
    var proService: List<String>?)
