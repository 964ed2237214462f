/*
 * Builds the About screen as an ordered list of sections collected by AboutHelper. It adds a
 * header, then description and tip texts with links, then developer links. Two optional recommend
 * sections follow, read from stored config. Last comes an "other" section with changelog, market,
 * privacy and license entries. All sections are bound to the AboutView in one call. A pic config
 * fetch starts only after binding, and its callback ignores the result, so this screen shows only
 * the config already stored when it opens.
 */
package name.sydalia.pic.activity

import android.os.Bundle

import name.sydalia.about.AboutHelper
import name.sydalia.about.AboutItem
import name.sydalia.about.AboutView
import name.sydalia.about.LicenseInfo
import name.sydalia.about.RecommendApp
import name.sydalia.account.AccountPrefs
import name.sydalia.base.BaseUtils
import name.sydalia.base.ValueCallback
import name.sydalia.pay.PayCenter
import name.sydalia.pay.PayStorage
import name.sydalia.pay.entity.PicConfig
import name.sydalia.pic.R
import name.sydalia.pic.about.AboutMenuPresenter
import name.sydalia.pic.tracking.AboutTracker

class AboutPicActivity : BasePicActivity() {

    /**
     * Shown when the changelog item is tapped.
     */
    private lateinit var mChangeLogPresenter: AboutMenuPresenter
    /**
     * Set at the start of onCreate; every add* method writes into it, so none may run before that.
     */
    private lateinit var helper: AboutHelper
    /**
     * Source of the stored pic config read by addPayRecommend.
     */
    private val payHelper = PayStorage()

    /**
     * Adds a section only when a server config exists, has otherApps with enable == 1, and lists
     * at least one app; any failed check returns with no section.
     */
    private fun addOtherApps() {
        val serverConfig = AccountPrefs().getServerConfig() ?: return
        val otherApps = serverConfig.otherApps ?: return
        if (otherApps.enable != 1) {
            return
        }
        val listData = otherApps.data
        if (listData.isNullOrEmpty()) {
            return
        }
        val data = ArrayList<RecommendApp>()
        for (app in listData) {
            // Unlike the pay recommend list, entries here also carry a link.
            data.add(RecommendApp(app.name, app.desc, app.icon, app.packageName).apply {
                setLink(app.link)
            })
        }
        helper.addRecommendSection(otherApps.title, data)
    }

    /**
     * Uses the same gate as addOtherApps, but reads the recommend list from the stored pic config,
     * and its entries get no link.
     */
    private fun addPayRecommend() {
        val picConfig = payHelper.getPicConfig() ?: return
        val recommendList = picConfig.recommendList
        if (recommendList != null && recommendList.enable == 1) {
            val listData = recommendList.data
            if (listData.isNullOrEmpty()) {
                return
            }
            val data = ArrayList<RecommendApp>()
            for (item in listData) {
                data.add(RecommendApp(item.name, item.desc, item.icon, item.packageName))
            }
            helper.addRecommendSection(recommendList.title, data)
        }
    }

    /**
     * Starts a fetch whose callback does nothing here.
     */
    private fun loadPicConfig() {
        PayCenter.getInstance().fetchPicConfig(object : ValueCallback<PicConfig> {
            override fun accept(t: PicConfig) {
                // nothing to do with the result here
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492897)
        setHomeAndTitle(true, getString(2131755094))
        // Must come before every helper call below, since helper is lateinit.
        helper = AboutHelper(this)
        mChangeLogPresenter = AboutMenuPresenter(this)

        val slogan = getString(R.string.about_app_slogan)
        helper.addHeader(2131623936, slogan, BaseUtils.getVersionName(this))

        val desc = getString(R.string.about_app_desc)
        val descTitle = getString(R.string.about_app_desc_title)
        helper.addTextSection(descTitle, desc, helper.createLinkItem("更多详情", "https://docs.example/details"))

        val tipTitle = getString(R.string.about_app_tip_title)
        val tipContent = getString(R.string.about_app_tip_content)
        helper.addTextSection(tipTitle, tipContent, helper.createLinkItem("用户须知", "https://docs.example/notice"))

        val developer = ArrayList<AboutItem>()
        developer.add(helper.createLinkItem("博客：blog.example", "https://blog.example/"))
        developer.add(helper.createLinkItem("微博：示例开发者", "https://weibo.com/exampledev"))
        developer.add(helper.createLinkItem("Telegram 频道：示例开发者", "https://t.me/exampledev"))
        helper.addItemSection("开发者-示例开发者", developer)

        // Each call adds its section only when its config allows, so zero, one or two sections
        // land between the developer and "other" sections.
        addOtherApps()
        addPayRecommend()

        val items = ArrayList<AboutItem>()
        items.add(AboutItem("更新日志") {
            mChangeLogPresenter.show()
            AboutTracker.reportAboutItem("changelog", "about")
        })

        items.add(AboutItem("检查更新&去评分"){
            BaseUtils.openMarket(this, packageName)
            AboutTracker.reportAboutItem("market")
        })
        items.add(helper.createLinkItem("隐私政策", "https://docs.example/privacy"))

        // The license item may come back null; the let below adds it to the list only when it is
        // present.
        helper.createLicenseItem(
            "开源许可",
            resources.getColor(2131099723), supportFragmentManager, object : AboutHelper.LicenseProvider {
                override fun addLicenses(list: MutableList<LicenseInfo>) {
                    list.add(LicenseInfo("okhttp", "square", "https://github.com/square/okhttp/", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("glide", "bumptech", "https://github.com/bumptech/glide", "BSD, part MIT and Apache 2.0"))
                    list.add(LicenseInfo("compressor", "zetbaitsu", "https://github.com/zetbaitsu/Compressor", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("room", "google", "https://source.android.com", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("retrofit", "square", "https://github.com/square/retrofit/", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("gson", "google", "https://github.com/google/gson", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("okhttputils", "hongyangAndroid", "https://github.com/hongyangAndroid/okhttputils", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("okio", "square", "https://github.com/square/okio/", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("ParallaxBackLayout", "anzewei", "https://github.com/anzewei/ParallaxBackLayout", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("PhotoView", "chrisbanes", "https://github.com/chrisbanes/PhotoView", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("SpannableStringParser", "hitanshu-dhawan", "https://github.com/hitanshu-dhawan/SpannableStringParser", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("sardine", "lookfirst", "https://github.com/lookfirst/sardine", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("Matisse", "lwj1994", "https://github.com/lwj1994/Matisse", "Apache License, Version 2.0"))
                    list.add(LicenseInfo("FullDraggableDrawer", "drakeet", "https://github.com/PureWriter/FullDraggableDrawer", "Apache License, Version 2.0"))
                    // Reported from inside the provider, so it fires only when the license list is
                    // actually filled, not when the item is built.
                    AboutTracker.reportAboutItem("license")
                }

            })?.let {
            items.add(
                it
            )
        }
        helper.addItemSection("其他", items)
        val aboutView = findViewById<AboutView>(R.id.aboutView)
        // Sections are bound once, with a 10 dp spacing converted to pixels.
        aboutView.bind(helper.getSections(), BaseUtils.dpToPx(10))

        loadPicConfig()
    }

}
