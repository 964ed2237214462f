/*
 * Describes what a pay screen shows: title, heading texts, services and benefits as title and
 * description pairs, button text and purchasable combos.
 */
package name.sydalia.account.pay

import name.sydalia.account.entity.Combo

interface PayInfo {
    fun title(): String

    val isRenewable: Boolean


    fun getHeading(): String?

    fun getSubtitle(): String?

    fun getServices(): Array<Service>

    fun getBenefits(): Array<Service>

    fun getButtonText(): String

    fun getCombos(): Array<Combo>

    data class Service(val title: String, val desc: String)
}
