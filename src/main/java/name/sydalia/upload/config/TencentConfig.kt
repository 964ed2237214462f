/*
 * Extends the region form list: the inherited secret value and repository items come first, then
 * the region input, added without a null check, then the advanced container when the form supplies
 * one.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.InputFormItem
import name.sydalia.upload.entity.form.TencentForm

class TencentConfig : RegionConfig<TencentForm>() {
    override fun appendItems(list: ArrayList<AbsFormItem>) {
        super.appendItems(list)
        list.add(mForm!!.hintRegion(object : InputFormItem.ValueCallback(region) {
            override fun setValue(value: String) {
                region = value
            }
        }))
        mForm!!.advanceContainer(this)?.let { list.add(it) }
    }
}
