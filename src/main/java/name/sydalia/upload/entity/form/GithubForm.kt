/*
 * Builds the form for a second token-based repository host. It offers the same username,
 * repository, branch, token and path items as the other repository form, and null for host,
 * password and token fetch. Its advanced container differs by adding a CDN switch after the path
 * item. The switch starts from cfg.enableCDN and writes each toggle back to that flag, so the
 * config passed in stays the only holder of the setting.
 */
package name.sydalia.upload.entity.form

import name.sydalia.base.BaseApp
import name.sydalia.upload.R
import name.sydalia.upload.config.TokenConfig

class GithubForm : name.sydalia.upload.entity.form.ITokenForm {

    override fun <T : ITokenForm> advanceContainer(cfg: TokenConfig<T>): AdvanceFormContainer {
        val container = AdvanceFormContainer()
        container.addItem(hintPath(FormUtils.getRepoPathInputCallback(cfg)))
        // The anonymous callback captures cfg, so toggling the switch changes the config object
        // itself rather than a value kept in the form item.
        container.addItem(cdnSwitch(object : FormSwitchItem.ValueCallback(cfg.enableCDN) {
            override fun setValue(enabled: Boolean) {
                cfg.enableCDN = enabled
            }
        }))
        return container
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String {
                return "https://docs.example/guide/mdtyxi"
            }
        }
    }

    /**
     * Unlike the other repository form, this returns a non-null switch, and its label and tip text
     * are read from string resources through the application context.
     */
    override fun cdnSwitch(value: FormSwitchItem.ValueCallback): FormSwitchItem {
        return object : FormSwitchItem(value) {
            override fun text(): String {
                return BaseApp.appContext.getString(R.string.tip_cdv)
            }

            override fun textTip(): String {
                return BaseApp.appContext
                    .getString(R.string.tip_thanks_jsdelivr)
            }
        }
    }

    override fun fetchToken(helper: InputFormItem.ValueCallback): FormLskyTokenItem? {
        return null;
    }

    override fun hintBranch(helper: InputFormItem.ValueCallback): InputFormItem? {
        return FormUtils.branchFormItem(helper)
    }

    override fun hintHost(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintKey(helper: InputFormItem.ValueCallback): InputFormItem? {
        return FormUtils.tokenFormItem(helper)
    }

    override fun hintPassword(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintPath(helper: InputFormItem.ValueCallback): InputFormSwitchItem {
        return FormUtils.pathFormItem(helper)
    }

    override fun hintRepo(helper: InputFormItem.ValueCallback): InputFormItem {
        // Uses the same "bucketName" key for the repository as the other repository form.
        return object : InputFormItem("bucketName", helper) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_repo_name)
            }
        }
    }

    override fun hintValue(helper: InputFormItem.ValueCallback): InputFormItem {
        // The username field uses FormUtils.inputSafety parameters rather than the plain-text
        // InputParam default.
        return object : InputFormItem("userName", helper) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_github_username)
            }

            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }
        }
    }
}
