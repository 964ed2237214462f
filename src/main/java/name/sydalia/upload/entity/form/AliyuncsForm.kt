/*
 * Supplies the form items for configuring an Aliyun OSS upload target, each an anonymous
 * InputFormItem subclass whose hint comes from a string resource. The basic items are built from
 * ValueCallbacks the caller passes in, while advanceContainer makes its own callbacks that write
 * straight back into the given RegionConfig. Shared builders in FormUtils provide the path,
 * URL-option and masked-input pieces.
 */
package name.sydalia.upload.entity.form

import name.sydalia.base.BaseApp
import name.sydalia.upload.R
import name.sydalia.upload.config.RegionConfig
import name.sydalia.upload.entity.form.FormUtils.getRepoPathInputCallback
import name.sydalia.upload.entity.form.FormUtils.inputSafety
import name.sydalia.upload.entity.form.FormUtils.pathFormItem
import name.sydalia.upload.entity.form.FormUtils.urlOptionFormItem

/**
 * 阿里云oss表单
 */
class AliyuncsForm : IRegionForm {
    /**
     * Items land in the container in this order: custom host, path, then URL options. Each
     * callback is seeded with the config's current value, so the form opens pre-filled.
     */
    override fun <T : IRegionForm> advanceContainer(cfg: RegionConfig<T>): AdvanceFormContainer {
        return AdvanceFormContainer().apply {
            addItem(hintCustomHost(object : InputFormItem.ValueCallback(cfg.customHost) {
                override fun setValue(value: String) {
                    cfg.customHost = value
                }
            }))
            // The shared path callback also writes isAutoDatePath into cfg when a value is set
            // under that key.
            addItem(hintPath(getRepoPathInputCallback(cfg)))
            addItem(hintUrlOptions(object : InputFormItem.ValueCallback(cfg.urlOptions) {
                override fun setValue(value: String) {
                    cfg.urlOptions = value
                }
            }))
        }
    }

    override fun hintCustomHost(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("customHost", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.input_hint_custom_host)
            }
        }
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String? {
                return "https://docs.example/guide/aliyuncs"
            }
        }
    }

    override fun hintKey(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("AccessKey", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_accesskey_id)
            }

            /**
             * The AccessKey and AccessKeySecret fields both take their input parameters from
             * inputSafety, the same as token fields.
             */
            override fun inputParam(): InputParam {
                return inputSafety()
            }
        }
    }

    override fun hintPath(value: InputFormItem.ValueCallback): InputFormSwitchItem {
        return pathFormItem(value)
    }

    override fun hintRegion(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("region", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_area_id)
            }
        }
    }

    override fun hintRepo(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("bucketName", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_bucket_name)
            }
        }
    }

    override fun hintUrlOptions(value: InputFormItem.ValueCallback): InputFormItem {
        // The URL-option item comes from FormUtils and is registered under the key "customHost",
        // the same key as the custom-host item above.
        return urlOptionFormItem(value)
    }

    override fun hintValue(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("AccessKeySecret", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_accesskey_secret)
            }

            override fun inputParam(): InputParam {
                return inputSafety()
            }
        }
    }


}
