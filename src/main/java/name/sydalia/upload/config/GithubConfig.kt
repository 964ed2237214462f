/*
 * GithubConfig is a token config that can rewrite raw GitHub links to a CDN form.
 */
package name.sydalia.upload.config

import name.sydalia.upload.entity.form.GithubForm

class GithubConfig : TokenConfig<GithubForm>() {

    /**
     * With secretValue "user", repoName "pics" and branch "main",
     * raw.githubusercontent.com/user/pics/main/a.png becomes
     * cdn.jsdelivr.net/gh/user/pics@main/a.png.
     */
    override fun dealUrl(url: String): String {
        if (!enableCDN) {
            return super.dealUrl(url)
        }
        if (url.isEmpty()) {
            return ""
        }
        return url.replace(
            "raw.githubusercontent.com", "cdn.jsdelivr.net/gh"
        ).replace(
            "${branch}/",
            ""
        ).run {
            replace("${secretValue}/$repoName", "${secretValue}/$repoName@${branch}")
        }
    }

    override fun hasConfig(): Boolean {
        return super.hasConfig() && repoBranch.isNotEmpty()
    }

}
