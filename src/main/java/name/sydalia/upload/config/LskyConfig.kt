/*
 * LskyConfig is complete when host, repo name and repo password are set; key and secret are not
 * checked.
 */
package name.sydalia.upload.config

import name.sydalia.upload.entity.form.LskyForm

class LskyConfig : TokenConfig<LskyForm>() {

    override fun hasConfig(): Boolean {
        return host.isNotEmpty() && repoName.isNotEmpty() && repoPassword.isNotEmpty()
    }

}
