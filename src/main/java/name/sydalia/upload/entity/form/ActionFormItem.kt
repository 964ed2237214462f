/*
 * Form item base whose subclasses must also supply a display title.
 */
package name.sydalia.upload.entity.form

/**
 * desc: 表单项
 *
 *
 */
abstract class ActionFormItem : AbsFormItem() {

    abstract fun title(): String

}
