package name.sydalia.upload.entity.form

/**
 * desc: 添加表单元素的基本类型
 *
 *
 */
abstract class AbsFormItem
