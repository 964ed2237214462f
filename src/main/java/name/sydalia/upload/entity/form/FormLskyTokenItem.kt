/*
 * Form item wrapping a string ValueCallback; its nested callback type carries Booleans.
 */
package name.sydalia.upload.entity.form

abstract class FormLskyTokenItem(var helper: InputFormItem.ValueCallback) : AbsFormItem() {

    abstract class ValueCallback(var initValue: Boolean) {
        abstract fun setValue(value: Boolean)
    }

}
