package name.sydalia.account.entity

/**
 * @desc 推荐列表
 **/
class RecommendList(
    var data: List<Data>,
    var enable: Int,
    var title: String
)
