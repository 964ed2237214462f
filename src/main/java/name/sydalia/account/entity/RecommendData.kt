package name.sydalia.account.entity

/**
 * @desc  推荐列表
 **/
class RecommendData(
    val title: String,
    val enable: Int,
    val data: List<Recommend>
)
