/*
 * Form for a host that takes a host address, an email and a password instead of a token key. The
 * key, value, branch and CDN items all return null, and no advanced container is built. Its hint
 * texts are written inline rather than read from string resources.
 */
package name.sydalia.upload.entity.form

import name.sydalia.upload.config.TokenConfig

class LskyForm : name.sydalia.upload.entity.form.ITokenForm {


    /**
     * 兰空是不需要其他操作的
     */
    override fun <T : ITokenForm> advanceContainer(cfg: TokenConfig<T>): AdvanceFormContainer? {
        // With null here, no container exists, so the path item below is never placed into one by
        // this form.
        return null
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String {
                return "https://docs.example/guide/awgkfl"
            }
        }
    }

    override fun cdnSwitch(value: FormSwitchItem.ValueCallback): FormSwitchItem? {
        return null
    }

    override fun fetchToken(helper: InputFormItem.ValueCallback): FormLskyTokenItem? {
        return null;
    }

    override fun hintBranch(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintHost(helper: InputFormItem.ValueCallback): InputFormItem {
        return object :
            InputFormItem("host", helper) {
            override fun hint(): String {
                return "请输入 http 开头的 host 地址"
            }
        }
    }

    override fun hintKey(value: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintPassword(helper: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("password", helper) {
            /**
             * The password field uses FormUtils.inputSafety parameters, like the username fields
             * of the repository forms.
             */
            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }

            override fun hint(): String {
                return "请输入密码"
            }
        }
    }

    override fun hintPath(helper: InputFormItem.ValueCallback): InputFormSwitchItem {
        return FormUtils.pathFormItem(helper)
    }

    override fun hintRepo(helper: InputFormItem.ValueCallback): InputFormItem {
        // The repository slot is reused for the account email, stored under "userName", the same
        // key the repository forms give their username field.
        return object :
            InputFormItem("userName", helper) {

            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }

            override fun hint(): String {
                return "请输入邮箱地址"
            }
        }
    }

    override fun hintValue(value: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }
}
