/*
 * Defines a token form that offers only a single token field, built by FormUtils.tokenFormItem.
 * Every other field hook returns null, and a null return means that field is absent.
 * advanceContainer also returns null, so this form has no advanced section.
 */
package name.sydalia.upload.entity.form

import name.sydalia.upload.config.TokenConfig

class SmmsForm :ITokenForm{
    override fun hintKey(helper: InputFormItem.ValueCallback): InputFormItem? {
        return FormUtils.tokenFormItem(helper)
    }

    /**
     * A null return leaves out the host field, and the same holds for each other null-returning
     * hook below.
     */
    override fun hintHost(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintValue(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintBranch(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintRepo(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun hintPath(helper: InputFormItem.ValueCallback): InputFormSwitchItem? {
        return null
    }

    override fun hintPassword(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun cdnSwitch(value: FormSwitchItem.ValueCallback): FormSwitchItem? {
        return null
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String {
                return "https://docs.example/upload-guide/smms"
            }
        }
    }

    /**
     * Returns null for any config, so callers get no advanced container from this form.
     */
    override fun <T: ITokenForm> advanceContainer(cfg: TokenConfig<T>): AdvanceFormContainer? {
        return null
    }
}
