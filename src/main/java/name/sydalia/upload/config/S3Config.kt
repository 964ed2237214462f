/*
 * Holds S3 upload settings typed on IServerForm, with an empty form list and a stricter configured
 * check.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.IServerForm

class S3Config : AbsConfig<IServerForm>() {

    var publicBaseUrl: String = ""

    /**
     * Requires both the inherited check and a non-empty host; an empty host gives false.
     */
    override fun hasConfig(): Boolean {
        return super.hasConfig() && host.isNotEmpty()
    }

    override fun getFormList(): List<AbsFormItem> {
        return emptyList()
    }

    override fun appendItems(list: ArrayList<AbsFormItem>) {

    }
}
