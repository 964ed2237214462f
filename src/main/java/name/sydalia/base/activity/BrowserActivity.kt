/*
 * Shows a Linkable's URL in an embedded WebView, with a toolbar title that follows the loaded
 * page. Callers go through start or startWithTitle, which put the entity into the launching
 * intent. onCreate reads the entity back, configures the WebView, loads the URL and sets a
 * starting title. The options menu always acts on the entity's original URL, not on whatever page
 * the WebView has moved to since.
 */
package name.sydalia.base.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import kotlinx.android.synthetic.main.activity_browser.*
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.R
import name.sydalia.base.ShareUtils
import name.sydalia.base.entity.Linkable

@ParallaxBack
class BrowserActivity : BaseActivity() {

    lateinit var mWebEntity: Linkable
    private var menu: Menu? = null

    companion object {

        fun start(context: Context, entity: Linkable) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra("entity", entity)
            context.startActivity(intent)
        }

        /**
         * Wraps a bare URL and title in an anonymous Linkable. With the default empty title,
         * onCreate shows the loading text until the first page finishes.
         */
        fun startWithTitle(context: Context, url: String, title: String = "") {
            val item = object : Linkable {
                override fun title(): String {
                    return title
                }

                override fun url(): String {
                    return url
                }
            }
            BrowserActivity.start(context, item)
        }
    }

    private fun initWebView() {
        webview.settings.domStorageEnabled = true
        webview.settings.useWideViewPort = true
        webview.settings.loadsImagesAutomatically = true
        webview.settings.blockNetworkImage = false
        webview.settings.javaScriptEnabled = true
        // After every finished load, including link navigation inside the page, the toolbar title
        // is replaced by the page's own title. This overwrites both the loading placeholder and
        // any title the caller passed in.
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setActionBarTitle(view?.title)
            }
        }
        // mixedContentMode only exists from API 21. Compatibility mode lets an HTTPS page load
        // some of its HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        // A missing or non-Linkable extra makes this cast throw, so open this screen through
        // start().
        mWebEntity = intent.getSerializableExtra("entity") as Linkable
        // The settings and client must be in place before loadUrl, or the first load would run
        // without JavaScript or the title callback.
        initWebView()
        setSupportActionBar(toolbar)
        webview.loadUrl(mWebEntity.url())
        if (mWebEntity.title().isEmpty()) {
            setHomeAndTitle(true, getString(R.string.status_loading))
        } else {
            setHomeAndTitle(true, mWebEntity.title())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.pay_browser, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_open -> BaseUtils.openUrlWith(this, mWebEntity.url(), true)
            R.id.menu_copy -> {
                BaseUtils.copyToClipboard(this, mWebEntity.url())
                MessageUtils.showShort("已复制链接到粘贴板")
            }
            R.id.menu_full_text -> ShareUtils.shareTextByChooser(this, mWebEntity.url())
            R.id.menu_refresh -> {
                webview.reload()
            }
        }
        // Every item, whether handled above or not, is still passed on to the base implementation.
        return super.onOptionsItemSelected(item)
    }


}
