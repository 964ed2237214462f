/*
 * Adds path, repository and value items to the key and usage-link contract, and each may be null
 * when a host lacks that field.
 */
package name.sydalia.upload.entity.form

interface IServerFormBasic : name.sydalia.upload.entity.form.IServerForm {
    /**
     * 存储目录名字
     */
    fun hintPath(helper: InputFormItem.ValueCallback): InputFormSwitchItem?

    /**
     * 仓库名
     */
    fun hintRepo(helper: InputFormItem.ValueCallback): InputFormItem?

    /**
     * 仓库的用户名
     */
    fun hintValue(helper: InputFormItem.ValueCallback): InputFormItem?

}
