/*
 * Describes the form for a Git-coding token target: a token key, a user-name value, a branch and a
 * repository name, with no password field, no host field and no CDN switch. Its advance container
 * holds just the path item, bound to the TokenConfig through getRepoPathInputCallback.
 */
package name.sydalia.upload.entity.form

import name.sydalia.base.BaseApp
import name.sydalia.upload.R
import name.sydalia.upload.config.TokenConfig
import name.sydalia.upload.entity.form.FormUtils.branchFormItem
import name.sydalia.upload.entity.form.FormUtils.getRepoPathInputCallback
import name.sydalia.upload.entity.form.FormUtils.inputSafety
import name.sydalia.upload.entity.form.FormUtils.pathFormItem
import name.sydalia.upload.entity.form.FormUtils.tokenFormItem

/**
 * desc: gitcoding 表单
 *
 */
class GitCodingForm : ITokenForm {
    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String? {
                return "https://docs.example/guide/default"
            }
        }
    }

    override fun hintKey(value: InputFormItem.ValueCallback): InputFormItem? {
        return tokenFormItem(value)
    }

    override fun hintValue(value: InputFormItem.ValueCallback): InputFormItem {
        // The user name is bound to hintValue and uses the inputSafety parameters, like the token.
        return object : InputFormItem("userName", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_gitcoding_username)
            }

            override fun inputParam(): InputParam {
                return inputSafety()
            }
        }
    }

    /**
     * Null is returned for the password, host and CDN items, so this form supplies none of them.
     */
    override fun hintPassword(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintBranch(helper: InputFormItem.ValueCallback): InputFormItem? {
        return branchFormItem(helper)
    }

    override fun hintRepo(value: InputFormItem.ValueCallback): InputFormItem {
        // The repository name reuses the "bucketName" key with a repo-specific hint.
        return object : InputFormItem("bucketName", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_repo_name)
            }
        }
    }

    override fun hintHost(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintPath(value: InputFormItem.ValueCallback): InputFormSwitchItem {
        return pathFormItem(value)
    }

    override fun cdnSwitch(value: FormSwitchItem.ValueCallback): FormSwitchItem? {
        return null
    }

    /**
     * Always returns a non-null container despite the nullable return type.
     */
    override fun <T : ITokenForm> advanceContainer(cfg: TokenConfig<T>): AdvanceFormContainer? {
        return AdvanceFormContainer().apply {
            addItem(hintPath(getRepoPathInputCallback(cfg)))
        }
    }
}
