/*
 * Holds pricing, guide, tip, discount and recommendation settings; the format methods replace a
 * zero price or blank guide with fixed defaults.
 */
package name.sydalia.account.entity

/**
 * @desc 其他功能 配置
 **/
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
    var appVersion: AppVersion,
    var discount: PayConfig.Discount?,
    var recommendList: PayConfig.RecommendData?
) {
    fun formatYear(): Float {
        // A zero year price, including the default, falls back to 10f.
        return if (yearPrice == .0f) {
            10f
        } else yearPrice
    }

    fun formatForever(): Float {
        // A zero forever price falls back to 28f.
        return if (foreverPrice == .0f) {
            28f
        } else foreverPrice
    }

    fun formatGuide(): String {
        if (guideDesc.isBlank()) {
            return "解锁付费版，获取更多功能"
        }
        return guideDesc
    }

    fun hasTip(): Boolean {
        // Either flag equal to 1 enables the tip; a null discount counts as disabled.
        return tipEnable == 1 || discount?.enable == 1
    }

    fun tipNew(): Boolean {
        return discount?.enable == 1
    }
}
