package name.sydalia.about

import android.app.Activity
import androidx.fragment.app.FragmentManager
import name.sydalia.base.BaseUtils

/**
 * 组装关于页面的各段内容：头部、文字段、条目段和推荐应用段
 */
class AboutHelper(private val activity: Activity) {

    interface LicenseProvider {
        fun addLicenses(list: MutableList<LicenseInfo>)
    }

    private val sections = ArrayList<AboutSection>()

    fun addHeader(iconRes: Int, slogan: String, version: String) {
        sections.add(AboutSection.Header(iconRes, slogan, version))
    }

    fun addTextSection(title: String, content: String, link: AboutItem? = null) {
        sections.add(AboutSection.Text(title, content, link))
    }

    fun addItemSection(title: String, items: List<AboutItem>) {
        sections.add(AboutSection.Items(title, items))
    }

    fun addRecommendSection(title: String?, apps: List<RecommendApp>) {
        sections.add(AboutSection.Recommend(title, apps))
    }

    fun createLinkItem(title: String, url: String): AboutItem {
        return AboutItem(title) {
            BaseUtils.openUrl(activity, url)
        }
    }

    /**
     * 点击后列出 provider 给出的开源许可
     */
    fun createLicenseItem(title: String, color: Int, manager: FragmentManager, provider: LicenseProvider): AboutItem? {
        return AboutItem(title) {
            val list = ArrayList<LicenseInfo>()
            provider.addLicenses(list)
            LicenseDialog.newInstance(title, color, list).show(manager, "licenses")
        }
    }

    fun getSections(): List<AboutSection> = sections
}
