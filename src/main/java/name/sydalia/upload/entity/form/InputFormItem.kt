/*
 * Base for a single text field that carries a key name and a ValueCallback, which holds the
 * initial value and receives edits. Subclasses supply the hint and may change the input
 * parameters, while the line count stays one and required stays true.
 */
package name.sydalia.upload.entity.form

import android.text.InputType

abstract class InputFormItem(keyName: String, helper: ValueCallback) :
    AbsFormItem() {

    abstract fun hint(): String

    val keyName: String = keyName

    var helper: ValueCallback = helper

    open fun inputParam(): InputParam {
        return InputParam(InputType.TYPE_CLASS_TEXT)
    }

    fun lineCount(): Int {
        return 1
    }

    fun required(): Boolean {
        return true
    }

    data class InputParam(
        val inputType: Int = InputType.TYPE_CLASS_TEXT,
        var endIcon: Int? = null,
        var endIconMode: Int? = null,
        /**
         * eg: 英文/数字/特殊字符
         */
        var tip: String = ""
    )


    /**
     * secondValue is an optional extra payload, and the keyed setValue overload does nothing
     * unless a subclass overrides it.
     */
    abstract class ValueCallback(open var initValue: String, var secondValue: Any? = null) {

        abstract fun setValue(value: String)

        open fun setValue(key: String, value: Any){}
    }
}
