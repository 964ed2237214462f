/*
 * Holds pricing, guide text, tip settings, version info and optional discount and recommendation
 * data, with helpers that fall back to fixed values when fields keep their defaults.
 */
package name.sydalia.pay.entity

data class PicConfig(
    val foreverPrice: Float = 0f,
    val guideDesc: String = "",
    val guideTitle: String = "",
    var halfYearPrice: Float = 0f,
    val oneMouthPrice: Float = 0f,
    val yearPrice: Float = 0f,
    val tipEnable: Int = 0,
    val tipTitle: String = "",
    val tipContent: String = "",
    val tipLinkContent: String = "",
    val tipLinkAction: String = "",
    val tipLink: String = "",
    var version: Version,
    var discount: PayConfig.Discount?,
    var recommendList: PayConfig.RecommendData?
) {
    fun formatGuide() = if (guideDesc.isBlank()) "解锁付费版，获取更多功能" else guideDesc

    /**
     * A price of exactly 0f, the default, counts as unset, so formatYear returns 10 and
     * formatForever returns 28.
     */
    fun formatYear() = if (yearPrice == 0f) 10f else yearPrice

    fun formatForever() = if (foreverPrice == 0f) 28f else foreverPrice

    /**
     * A null discount counts as disabled, so this is true only when tipEnable is 1 or
     * discount.enable is 1.
     */
    fun hasTip(): Boolean {
        return tipEnable == 1 || discount?.enable == 1
    }

    fun tipNew() = discount?.enable == 1
}
