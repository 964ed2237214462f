/*
 * Defines the settings form for a region-based storage service. The key and value items are
 * labelled as an operator id and an operator password and use the inputSafety input parameters.
 * The bucket and region items carry only prompts. advanceContainer writes the path and URL-options
 * items into the given RegionConfig, and custom-host and path items are built the same way the
 * other region forms build them.
 */
package name.sydalia.upload.entity.form

import name.sydalia.base.BaseApp
import name.sydalia.upload.R
import name.sydalia.upload.config.RegionConfig

class UpyunForm : IRegionForm {
    /**
     * Keeps the field key "AccessKey" even though the prompt asks for an operator id. The return
     * type allows null, but this method always returns an item.
     */
    override fun hintKey(value: InputFormItem.ValueCallback): InputFormItem? {
        return object : InputFormItem("AccessKey", value) {
            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }

            override fun hint(): String {
                return "请输操作员 id"
            }
        }
    }

    override fun hintValue(value: InputFormItem.ValueCallback): InputFormItem? {
        return object : InputFormItem("AccessKeySecret", value) {
            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }

            override fun hint(): String {
                return "请输操作员密码"
            }
        }
    }

    override fun hintRepo(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("bucketName", value) {
            override fun hint(): String {
                return "请输入存储空间名称 bucket"
            }
        }
    }

    override fun hintRegion(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("region", value) {
            override fun hint(): String {
                return "请输入存储区域 region"
            }
        }
    }

    /**
     * Adds the path item first and then the URL-options item. The URL-options callback is seeded
     * with cfg.urlOptions and stores every edit back into cfg.
     */
    override fun <T : IRegionForm> advanceContainer(cfg: RegionConfig<T>): AdvanceFormContainer {
        return AdvanceFormContainer().apply {
            addItem(hintPath(FormUtils.getRepoPathInputCallback(cfg)))

            addItem(hintUrlOptions(object : InputFormItem.ValueCallback(cfg.urlOptions) {
                override fun setValue(value: String) {
                    cfg.urlOptions = value
                }
            }))
        }
    }

    override fun hintPath(value: InputFormItem.ValueCallback): InputFormSwitchItem {
        return FormUtils.pathFormItem(value)
    }

    override fun hintUrlOptions(value: InputFormItem.ValueCallback): InputFormItem {
        return FormUtils.urlOptionFormItem(value)
    }

    /**
     * Uses the plain custom-host string resource, not the CDN variant, and reads it through
     * BaseApp.appContext.
     */
    override fun hintCustomHost(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("customHost", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.input_hint_custom_host)
            }
        }
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String {
                return "https://docs.example/upload-guide/upyun"
            }
        }
    }


}
