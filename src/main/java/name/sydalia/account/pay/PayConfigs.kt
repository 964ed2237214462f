package name.sydalia.account.pay

/**
 * 支付相关的配置
 */
object PayConfigs {

    /**
     * tipMessage is not a constructor value; ConfigData.toConfig sets it after building.
     */
    class PayConfig(
        val enable: Boolean,
        val action: String,
        var tipTitle: String,
        var tipUrl: String?
    ) {
        var tipMessage: String = ""
    }
}
