/*
 * Plain data classes for pay-page config: a titled list of recommended apps with an enable flag,
 * and a discount entry.
 */
package name.sydalia.pay.entity

object PayConfig {

    data class RecommendData(val title: String, val enable: Int, val data: List<Recommend>)

    /**
     * All fields default to empty strings.
     */
    data class Recommend(
        val desc: String = "",
        val icon: String = "",
        val packageName: String = "",
        val name: String = ""
    )

    data class Discount(
        val bkColor: String = "",
        val link: String = "",
        val linkAction: String = "",
        val desc: String = "",
        val enable: Int = 0,
        val title: String = ""
    )
}
