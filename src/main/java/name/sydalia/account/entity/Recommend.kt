package name.sydalia.account.entity

/**
 * @desc   推荐列表
 **/
data class Recommend(
    val desc: String = "",
    val icon: String = "",
    val link: String = "",
    val packageName: String = "",
    val name: String = ""
)
