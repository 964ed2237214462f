/*
 * Form with no key field, since hintKey returns null; it offers only the default usage-guide link.
 */
package name.sydalia.upload.entity.form

/**
 * desc: 空表单
 *
 *
 */
class EmptyForm : IServerForm {
    override fun hintKey(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String? {
                return "https://docs.example/guide/default"
            }
        }
    }
}
