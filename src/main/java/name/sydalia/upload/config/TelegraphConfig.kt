/*
 * Telegraph upload configuration typed on EmptyForm; appendItems leaves the given list unchanged,
 * adding no items.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.EmptyForm

class TelegraphConfig : AbsConfig<EmptyForm>() {

    override fun appendItems(list: ArrayList<AbsFormItem>) {
    }
}
