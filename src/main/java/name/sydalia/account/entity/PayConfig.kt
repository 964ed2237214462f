/*
 * Groups nested data classes for pay configuration; Discount and Recommend give every field a
 * default so they can be built with no arguments, while RecommendData requires all three.
 */
package name.sydalia.account.entity

object PayConfig {
    /**
     * A separate immutable type from the top-level Discount class despite the same name.
     */
    data class Discount(
        val bkColor: String = "",
        val link: String = "",
        val linkAction: String = "",
        val desc: String= "",
        val enable: Int = 0,
        val title: String = ""
    )

    data class RecommendData(val title: String,val enable:Int,val data:List<Recommend>)
    data class Recommend(
        val desc: String = "",
        val icon: String= "",
        val packageName: String = "",
        val name: String = ""
    )
}
