/*
 * QiniuConfig holds region-based settings. After the parent's items it adds a custom host input
 * and, when one exists, an advanced container. It needs customHost set, in addition to the key,
 * secret and repo name.
 */
package name.sydalia.upload.config

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.InputFormItem
import name.sydalia.upload.entity.form.QiniuForm

class QiniuConfig : RegionConfig<QiniuForm>() {

    override fun appendItems(kvConfig: ArrayList<AbsFormItem>) {
        super.appendItems(kvConfig)
        // The callback starts from the current customHost and writes each edit back into it.
        mForm!!.hintCustomHost(object: InputFormItem.ValueCallback(customHost) {
            override fun setValue(value: String) {
                customHost = value
            }
        }).let {
            kvConfig.add (it)
        }
        // A null container is skipped, so the list then ends with the host input.
        mForm!!.advanceContainer(this)?.let {
            kvConfig.add (it)
        }
    }

    override fun hasConfig(): Boolean {
        return secretKey.isNotEmpty() && secretValue.isNotEmpty() && repoName.isNotEmpty() && customHost.isNotEmpty()
    }

}
