/*
 * Token config whose form shows only the advanced container, and which counts as configured once a
 * secret key is set.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.SmmsForm

class SmmsConfig : TokenConfig<SmmsForm>() {
    override fun appendItems(list: ArrayList<AbsFormItem>) {
        mForm!!.advanceContainer(this)?.let { list.add(it) }
    }

    override fun hasConfig(): Boolean {
        return secretKey.isNotEmpty()
    }
}
