/*
 * Mutable holder for a promotion banner: color, text, link, link action and an integer enabled
 * flag.
 */
package name.sydalia.account.entity

class Discount(
    var bkColor: String,
    var desc: String,
    var enable: Int,
    var link: String,
    var linkAction: String,
    var title: String)
