/*
 * Plain mutable holder for an app entry's description, icon, name and package name.
 */
package name.sydalia.account.entity

class Data(
    var desc: String,
    var icon: String,
    var name: String,
    var packageName: String
)
