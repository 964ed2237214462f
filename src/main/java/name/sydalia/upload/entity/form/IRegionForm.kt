/*
 * Contract for region-based hosts: beyond the basic items it asks for custom host, region and
 * URL-option inputs, and none of these may be null.
 */
package name.sydalia.upload.entity.form

import name.sydalia.upload.config.RegionConfig

interface IRegionForm : name.sydalia.upload.entity.form.IServerFormBasic {

    fun <T : IRegionForm> advanceContainer(cfg: RegionConfig<T>): AdvanceFormContainer

    fun hintCustomHost(helper: InputFormItem.ValueCallback): InputFormItem
    fun hintRegion(helper: InputFormItem.ValueCallback): InputFormItem
    fun hintUrlOptions(helper: InputFormItem.ValueCallback): InputFormItem

}
