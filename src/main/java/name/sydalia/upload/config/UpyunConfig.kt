/*
 * Region config whose form adds a custom host input after the inherited items, then the advanced
 * container when present.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.InputFormItem
import name.sydalia.upload.entity.form.UpyunForm

class UpyunConfig : RegionConfig<UpyunForm>() {

    override fun appendItems(list: ArrayList<AbsFormItem>) {
        super.appendItems(list)

        list.add(mForm!!.hintCustomHost(object : InputFormItem.ValueCallback(customHost) {
            override fun setValue(value: String) {
                customHost = value
            }
        }))

        mForm!!.advanceContainer(this)?.let { list.add(it) }
    }

    /**
     * Replaces the inherited check entirely: region is not required, but key, value, repository
     * name and custom host must all be non-empty.
     */
    override fun hasConfig(): Boolean {
        return secretKey.isNotEmpty() && secretValue.isNotEmpty()
                && repoName.isNotEmpty() && customHost.isNotEmpty()
    }

}
