package name.sydalia.about

/**
 * 关于页面中的一行：标题加点击动作
 */
class AboutItem(val title: String, val action: () -> Unit)
