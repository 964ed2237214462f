package name.sydalia.about

/**
 * AboutHelper 收集的一段内容，由 AboutView 按顺序展示
 */
sealed class AboutSection {

    class Header(val iconRes: Int, val slogan: String, val version: String) : AboutSection()

    class Text(val title: String, val content: String, val link: AboutItem?) : AboutSection()

    class Items(val title: String, val items: List<AboutItem>) : AboutSection()

    class Recommend(val title: String?, val apps: List<RecommendApp>) : AboutSection()
}
