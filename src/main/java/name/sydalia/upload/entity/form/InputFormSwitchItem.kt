/*
 * A text field that also has a switch, and hideSwitch() sets the flag that hides it.
 */
package name.sydalia.upload.entity.form

/**
 * 输入框带一个开关
 */
abstract class InputFormSwitchItem(keyName: String, helper: InputFormItem.ValueCallback) :
    InputFormItem(keyName, helper) {

    /**
     * 是否不显示 switch
     */
    var hideSwitch = false

    /**
     * 隐藏 switch
     */
    fun hideSwitch(){
        hideSwitch = true
    }
}
