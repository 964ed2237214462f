/*
 * Config for a target that uses an empty form, so it contributes no form items.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.EmptyForm

class SougouConfig : AbsConfig<EmptyForm>() {
    override fun appendItems(list: ArrayList<AbsFormItem>) {

    }
}
