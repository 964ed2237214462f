/*
 * Contract for token-based hosts, adding host, password, branch, CDN and token-fetch items plus an
 * advanced container tied to a TokenConfig. Every one of these may return null.
 */
package name.sydalia.upload.entity.form

import name.sydalia.upload.config.TokenConfig

interface ITokenForm : name.sydalia.upload.entity.form.IServerFormBasic {

    fun <T : ITokenForm> advanceContainer(cfg: TokenConfig<T>): AdvanceFormContainer?

    /**
     * host 地址,例如 https://api.xxx.com
     */
    fun hintHost(helper: InputFormItem.ValueCallback): InputFormItem?

    /**
     * 操作密码
     */
    fun hintPassword(helper: InputFormItem.ValueCallback): InputFormItem?

    /**
     * 分支名,有些图床不支持分支的概念
     */
    fun hintBranch(helper: InputFormItem.ValueCallback): InputFormItem?

    /**
     * CDN 开关
     */
    fun cdnSwitch(value: FormSwitchItem.ValueCallback): FormSwitchItem?

    fun fetchToken(helper: InputFormItem.ValueCallback) : FormLskyTokenItem? {
        // This default lets hosts without a token-fetch item skip overriding the method.
        return null;
    }
}
