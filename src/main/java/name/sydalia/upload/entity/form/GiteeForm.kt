/*
 * Describes the form for one token-based repository host. It supplies input items for the
 * username, repository, branch, token and storage path. It returns null for host, password, CDN
 * switch and token fetch, which marks fields this host does not offer. The advanced container
 * holds only the path item, whose callback is built from the given config.
 */
package name.sydalia.upload.entity.form

import name.sydalia.base.BaseApp
import name.sydalia.upload.R
import name.sydalia.upload.config.TokenConfig

class GiteeForm : ITokenForm {

    override fun <T : ITokenForm> advanceContainer(cfg: TokenConfig<T>): AdvanceFormContainer  {
        val container = AdvanceFormContainer()
        // The path item's callback comes from cfg, which ties the advanced section to that config.
        // No CDN switch is added, so this container has exactly one item.
        container.addItem(hintPath(FormUtils.getRepoPathInputCallback(cfg)))
        return container
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String {
                return "https://docs.example/guide/oxztrm"
            }
        }
    }

    override fun cdnSwitch(value: FormSwitchItem.ValueCallback): FormSwitchItem? {
        return null
    }

    override fun fetchToken(helper: InputFormItem.ValueCallback): FormLskyTokenItem? {
        return null;
    }

    override fun hintBranch(helper: InputFormItem.ValueCallback): InputFormItem {
        return FormUtils.branchFormItem(helper)
    }

    override fun hintHost(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintKey(value: InputFormItem.ValueCallback): InputFormItem {
        return FormUtils.tokenFormItem(value)
    }

    override fun hintPassword(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintPath(value: InputFormItem.ValueCallback): InputFormSwitchItem {
        return FormUtils.pathFormItem(value)
    }

    override fun hintRepo(value: InputFormItem.ValueCallback): InputFormItem {
        // The repository name goes under the key "bucketName", the same key the other repository
        // form uses.
        return object : InputFormItem("bucketName", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_repo_name)
            }
        }
    }

    override fun hintValue(value: InputFormItem.ValueCallback): InputFormItem {
        // The username field takes its parameters from FormUtils.inputSafety instead of the
        // plain-text default that InputFormItem gives.
        return object : InputFormItem("userName", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_gitee_username)
            }

            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }
        }
    }
}
