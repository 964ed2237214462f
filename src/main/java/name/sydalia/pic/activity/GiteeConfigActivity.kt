/*
 * Configures the Gitee host on the shared token screen, hiding the CDN switch and its tip and
 * changing the hints and button text.
 */
package name.sydalia.pic.activity

import android.view.View
import kotlinx.android.synthetic.main.activity_github_config.*
import name.sydalia.pic.R
import name.sydalia.upload.PicServer

class GiteeConfigActivity : BaseTokenConfigActivity(){

    override fun setupViews() {
        super.setupViews()
        // supportsCdn stays false here, so the hidden switch is never restored by loadConfig or
        // read on save.
        switchCdn.visibility = View.GONE
        tvCdnTip.visibility = View.GONE

        etUsername.hint = "请输入码云（gitee）用户名(非昵称)"
        etRepo.hint = "输入用作图床的仓库名称"
        btnConfirm.text = "确定并启用码云图床"
    }

    override fun getUploadType(): PicServer = PicServer.gitee

    override fun getHelpUrl() = "https://help.example/gitee-config.html"

    override fun getTitleResId(): Int = R.string.config_gitee

}
