/*
 * Defines the settings form for a region-based storage service. The hint methods wrap value
 * callbacks in input items that carry field keys and prompts, and the key and secret items use the
 * inputSafety input parameters. Its advanced section pairs the path item with a custom-host item
 * instead of URL options. The custom-host prompt uses the CDN variant of the string resource. Both
 * advanced items are bound directly to the given RegionConfig.
 */
package name.sydalia.upload.entity.form

import name.sydalia.base.BaseApp
import name.sydalia.upload.R
import name.sydalia.upload.config.RegionConfig

class TencentForm : IRegionForm {
    /**
     * The return type allows null, but this method always returns an item.
     */
    override fun hintKey(value: InputFormItem.ValueCallback): InputFormItem? {
        return object : InputFormItem("AccessKey", value) {
            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }

            override fun hint(): String {
                return "请输入永久密钥 secretId"
            }
        }
    }

    override fun hintValue(value: InputFormItem.ValueCallback): InputFormItem? {
        return object : InputFormItem("AccessKeySecret", value) {
            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }

            override fun hint(): String {
                return "请输入永久密钥 secretKey"
            }
        }
    }

    override fun hintRepo(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("bucketName", value) {
            override fun hint(): String {
                return "请输入存储桶名称 bucket"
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
     * Adds the path item and then the custom-host item. The custom-host callback starts from
     * cfg.customHost and assigns each edit back to cfg.customHost, so the config changes in place
     * as the user types.
     */
    override fun <T : IRegionForm> advanceContainer(cfg: RegionConfig<T>): AdvanceFormContainer {
        return AdvanceFormContainer().apply {
            addItem(hintPath(FormUtils.getRepoPathInputCallback(cfg)))

            addItem(hintCustomHost(object : InputFormItem.ValueCallback(cfg.customHost) {
                override fun setValue(value: String) {
                    cfg.customHost = value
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
     * Uses input_hint_custom_host_cdn rather than the plain custom-host resource. The hint is read
     * from BaseApp.appContext on each call.
     */
    override fun hintCustomHost(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("customHost", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.input_hint_custom_host_cdn)
            }
        }
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String {
                return "https://docs.example/upload-guide/tencent"
            }
        }
    }


}
