package name.sydalia.account.entity

/**
 * @desc   价格
 **/
class Price(
    var price: Int,
    var type: String,
    var isSelect: Boolean
)
