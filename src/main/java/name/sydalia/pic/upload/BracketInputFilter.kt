/*
 * Blocks any edit whose inserted text contains "]": it shows a short toast and returns an empty
 * replacement, and otherwise accepts the input unchanged.
 */
package name.sydalia.pic.upload

import android.text.InputFilter
import android.text.Spanned

import name.sydalia.base.MessageUtils

object BracketInputFilter: InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if(source!!.contains("]")) {
            MessageUtils.showShort("不能输入字符 ]")
            return ""
        }
        return null
    }

}
