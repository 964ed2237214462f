/*
 * GiteeConfig is a token config that also requires a non-empty repoBranch.
 */
package name.sydalia.upload.config

import name.sydalia.upload.entity.form.GiteeForm

class GiteeConfig : TokenConfig<GiteeForm>() {

    override fun hasConfig(): Boolean {
        return super.hasConfig() && repoBranch.isNotEmpty()
    }

}
