package name.sydalia.upload.entity.form

import java.io.Serializable

/**
 * 图床的表单模板
 */
interface IServerForm : Serializable {

    /**
     * 秘钥
     */
    fun hintKey(helper: InputFormItem.ValueCallback): InputFormItem?

    fun linkUsage(): TextLinkFormItem
}
