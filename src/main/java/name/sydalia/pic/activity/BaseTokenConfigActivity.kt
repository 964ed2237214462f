/*
 * Provides the shared setup screen for image hosts that use a token, username, repository and
 * path; subclasses supply the host type, title, help link and whether CDN is offered. onCreate
 * sets the layout, lets the subclass adjust views, then fills the fields from the JSON stored
 * under the host type's key. confirmAction checks the fields, stores a new GithubConfig under that
 * same key, selects the host and restarts MainActivity in a fresh task.
 */
package name.sydalia.pic.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import kotlinx.android.synthetic.main.activity_github_config.*
import name.sydalia.base.BaseUtils
import name.sydalia.base.underline
import name.sydalia.base.MessageUtils
import name.sydalia.pic.R
import name.sydalia.upload.PicServerPrefs
import name.sydalia.pic.AppSettings
import name.sydalia.pic.home.MainActivity
import name.sydalia.upload.UploadTracker
import name.sydalia.upload.PicServer
import name.sydalia.upload.entity.GithubConfig

/**
 * 所有需要 github 配置的图床
 */
@ParallaxBack
abstract class BaseTokenConfigActivity : BasePicActivity() {

    /**
     * Shared by loadConfig and confirmAction, so both read and write the same preference entry,
     * keyed by getUploadType().key.
     */
    private val configRepo = PicServerPrefs()

    abstract fun getUploadType(): PicServer

    @StringRes
    abstract fun getTitleResId(): Int

    /**
     * 获取帮助文档 link
     */
    abstract fun getHelpUrl(): String

    /**
     * 是否支持 cdn 加速
     */
    open fun supportsCdn() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAndTitle(true, getString(getTitleResId()))
        // The layout must be set before setupViews and loadConfig, since both use its views;
        // setupViews runs first, so the CDN listener is attached before the saved state is
        // restored.
        setContentView(R.layout.activity_github_config)
        setupViews()
        underline(tvLesson)
        loadConfig()
    }

    /**
     * 如果需要差异化显示
     */
    open fun setupViews(){
        switchCdn.setOnCheckedChangeListener(CdnSwitchListener)
    }

    private fun loadConfig() {
        // A missing entry reads as an empty string, and the null check below skips filling the
        // fields when nothing is parsed.
        val json = configRepo.preferences.getString(getUploadType().key, "")
        val config = configRepo.gson
            .fromJson<GithubConfig>(json, BaseUtils.instance.resolveType(GithubConfig::class.java))
        if (config != null) {
            // Only hosts with supportsCdn restore the switch; because the listener is already
            // attached, a change of checked state here also runs CdnSwitchListener.
            if (supportsCdn()) {
                (findViewById<View>(R.id.switchCdn) as SwitchCompat).isChecked = config.openCDN
            }
            if (config.hasConfig()) {
                etToken.setText(config.token)
                etUsername.setText(config.username)
                etRepo.setText(config.repo)
                etPath.setText(config.path)
            }
        }
    }

    fun confirmAction(view: View) {
        val token = etToken.text.toString()
        val username = etUsername.text.toString()
        val repo = etRepo.text.toString()
        val path = etPath.text.toString()
        // Path may stay empty, while token, username and repo are required.
        if (token.isEmpty() || username.isEmpty() || repo.isEmpty()) {
            MessageUtils.showShort("输入不能为空")
            return
        }
        val config = GithubConfig()
            .also {
                it.token = token
                it.username = username
                it.repo = repo
                it.path = path
                if (supportsCdn()) {
                    it.openCDN = switchCdn.isChecked
                }
            }
        configRepo.putObject(getUploadType().key, config)
        AppSettings.selectServer(getUploadType())
        UploadTracker.trackConfigClick(getUploadType(), "save")
        // These flags clear the existing task, so MainActivity starts fresh without this screen
        // beneath it.
        startActivity(Intent(this, MainActivity::class.java).also {
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        MessageUtils.showShort("配置成功，点击按钮上传试试")
    }

    fun gotoConfigLink(view: View) {
        BaseUtils.openUrl(this, getHelpUrl())
        UploadTracker.trackConfigClick(getUploadType(), "open")
    }

}
