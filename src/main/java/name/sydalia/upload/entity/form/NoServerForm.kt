/*
 * Form for the case with no upload target: it supplies only a usage link, and hintKey returns
 * null, so there is no key field.
 */
package name.sydalia.upload.entity.form

class NoServerForm : name.sydalia.upload.entity.form.IServerForm {

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String {
                return "https://docs.example/guide/mdtyxi"
            }
        }
    }

    //无法上传到任何服务器
    override fun hintKey(helper: InputFormItem.ValueCallback): InputFormItem? {
        return null
    }
}
