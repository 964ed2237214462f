package name.sydalia.upload.entity.form

/**
 * 设置允许上传文件的最大大小
 */
class MaxSizeFormItem(
    var helper: InputFormItem.ValueCallback
) : AbsFormItem()
