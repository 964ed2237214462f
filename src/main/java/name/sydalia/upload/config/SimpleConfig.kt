/*
 * Config for a target without server settings: it adds an image key and contributes no form items.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.NoServerForm

class SimpleConfig : AbsConfig<NoServerForm>() {
    var imageKey: String = ""

    override fun appendItems(list: ArrayList<AbsFormItem>) {

    }
}
