/*
 * Toggle form item with a text and a tip, reporting changes through a Boolean callback seeded by
 * initValue.
 */
package name.sydalia.upload.entity.form

abstract class FormSwitchItem(var helper: ValueCallback) : AbsFormItem() {
    abstract fun text(): String?
    abstract fun textTip(): String?

    abstract class ValueCallback(var initValue: Boolean) {
        abstract fun setValue(value: Boolean)
    }

}
