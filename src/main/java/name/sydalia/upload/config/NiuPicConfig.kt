/*
 * NiuPicConfig adds no inputs of its own, so its form list holds only the shared key and link
 * items.
 */
package name.sydalia.upload.config

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.EmptyForm

class NiuPicConfig : AbsConfig<EmptyForm>() {

    override fun appendItems(kvConfig: ArrayList<AbsFormItem>) {
    }

}
