/*
 * Configures the GitHub host on the shared token screen, with its own hints and button text.
 */
package name.sydalia.pic.activity

import kotlinx.android.synthetic.main.activity_github_config.*
import name.sydalia.pic.R
import name.sydalia.upload.PicServer

class GithubConfigActivity : BaseTokenConfigActivity() {

    override fun setupViews() {
        super.setupViews()
        etUsername.hint = "请输入 Github 用户名(非昵称)"
        etRepo.hint = "输入用作图床的仓库名称"
        btnConfirm.text = "确定并启用 Github 图床"
    }

    /**
     * Makes loadConfig restore the CDN switch and confirmAction store its state.
     */
    override fun supportsCdn() = true

    override fun getUploadType() = PicServer.github

    override fun getHelpUrl() = "https://help.example/github-config.html"

    override fun getTitleResId(): Int = R.string.config_github
}
