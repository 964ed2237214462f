/*
 * Holds the settings shared by region-based upload targets and builds the form items that edit
 * them. Subclasses call appendItems through super first, so the secret value and repository inputs
 * come before their own region or host items. Each item writes user input straight back into this
 * object's fields through its callback.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.IRegionForm
import name.sydalia.upload.entity.form.InputFormItem

abstract class RegionConfig<F : IRegionForm> : AbsConfig<F>() {

    var region: String = ""

    var customHost: String = ""

    var urlOptions: String = ""

    /**
     * Counts as ready only when the base settings pass and a region has been filled in.
     */
    override fun hasConfig(): Boolean {
        return super.hasConfig() && region.isNotEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as RegionConfig<*>

        if (region != other.region) return false
        if (customHost != other.customHost) return false
        if (urlOptions != other.urlOptions) return false
        if (!super.equals(other)) return false

        return true
    }

    /**
     * Mixes the same three fields that equals compares, so equal configs also hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + customHost.hashCode()
        result = 31 * result + urlOptions.hashCode()
        return result
    }

    override fun appendItems(list: ArrayList<AbsFormItem>) {
        mForm!!.hintValue(object : InputFormItem.ValueCallback(secretValue) {
            override fun setValue(value: String) {
                secretValue = value
            }
        })?.let { list.add(it) }

        mForm!!.hintRepo(object : InputFormItem.ValueCallback(repoName) {
            override fun setValue(value: String) {
                repoName = value
            }
        })?.let { list.add(it) }
    }

}
