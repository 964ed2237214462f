/*
 * Defines the settings form for one region-based storage service. Each hint method wraps the
 * caller's value callback in an input item that carries a field key and a prompt, and the form
 * reads and writes values only through those callbacks. The key and secret items take their input
 * parameters from FormUtils.inputSafety, while path and URL-options items come from shared
 * FormUtils builders. advanceContainer builds the advanced section from the path and URL-options
 * items and binds them to the given RegionConfig.
 */
package name.sydalia.upload.entity.form

import name.sydalia.base.BaseApp
import name.sydalia.upload.R
import name.sydalia.upload.config.RegionConfig

class QiniuForm : IRegionForm {


    /**
     * Adds the path item first and the URL-options item second. The URL-options callback starts
     * from cfg.urlOptions and writes each edit straight back into cfg, so this form changes the
     * config object it is given.
     */
    override fun <T: IRegionForm> advanceContainer(cfg: RegionConfig<T>): AdvanceFormContainer {
        return AdvanceFormContainer().apply {
            addItem(hintPath(FormUtils.getRepoPathInputCallback(cfg)))
            addItem(hintUrlOptions(object : InputFormItem.ValueCallback(cfg.urlOptions) {
                override fun setValue(value: String) {
                    cfg.urlOptions = value
                }
            }))
        }
    }

    /**
     * Reads its prompt from a string resource through BaseApp.appContext, so the application
     * context must already be set when this is called.
     */
    override fun hintCustomHost(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("customHost", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.input_hint_custom_host)
            }
        }
    }

    /**
     * The key "AccessKey" names the field, and inputSafety supplies its input parameters.
     */
    override fun hintKey(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("AccessKey", value) {
            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }

            override fun hint(): String {
                return "请输入密钥 AccessKey"
            }
        }
    }

    override fun hintPath(value: InputFormItem.ValueCallback): InputFormSwitchItem {
        return FormUtils.pathFormItem(value)
    }

    override fun hintRegion(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("region", value) {
            override fun hint(): String {
                return "请输入存储区域 region"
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

    override fun hintUrlOptions(value: InputFormItem.ValueCallback): InputFormItem {
        return FormUtils.urlOptionFormItem(value)
    }

    /**
     * Uses the same inputSafety parameters as the AccessKey item, under the field key
     * "AccessKeySecret".
     */
    override fun hintValue(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("AccessKeySecret", value) {
            override fun inputParam(): InputParam {
                return FormUtils.inputSafety()
            }

            override fun hint(): String {
                return "请输入密钥 SecretKey"
            }
        }
    }

    override fun linkUsage(): TextLinkFormItem {
        return object : TextLinkFormItem() {
            override fun textLink(): String {
                return "https://docs.example/upload-guide/qiniu"
            }
        }
    }
}
