/*
 * AliyuncsConfig holds region-based settings. After the parent's items it adds a region input and,
 * when one exists, an advanced container. It requires a region along with the key, secret and repo
 * name.
 */
package name.sydalia.upload.config

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.AliyuncsForm
import name.sydalia.upload.entity.form.InputFormItem

class AliyuncsConfig : RegionConfig<AliyuncsForm>() {

    override fun appendItems(kvConfig: ArrayList<AbsFormItem>) {
        super.appendItems(kvConfig)
        mForm!!.hintRegion(object: InputFormItem.ValueCallback(region) {
            override fun setValue(value: String) {
                region = value
            }
        }).let {
            kvConfig.add (it)
        }
        // advanceContainer may return null; the item is added only when present.
        mForm!!.advanceContainer(this)?.let {
            kvConfig.add (it)
        }
    }

    override fun hasConfig(): Boolean {
        return secretKey.isNotEmpty() && secretValue.isNotEmpty() && repoName.isNotEmpty() && region.isNotEmpty()
    }

}
