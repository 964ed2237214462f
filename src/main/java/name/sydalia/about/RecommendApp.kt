package name.sydalia.about

/**
 * 推荐的其他应用；没有 link 时点击打开应用市场
 */
class RecommendApp(val name: String?, val desc: String?, val icon: String?, val packageName: String?) {

    var link: String? = null
        private set

    fun setLink(link: String?) {
        this.link = link
    }
}
