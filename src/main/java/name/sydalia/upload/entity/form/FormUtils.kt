/*
 * Builds the form items that several provider forms share, so they reuse the same keys, hints and
 * input parameters. Each builder returns a new anonymous InputFormItem subclass whose hint is read
 * from string resources through BaseApp.appContext, so that context must be ready before any
 * builder is called. getRepoPathInputCallback is what ties a path item back to an AbsConfig.
 */
package name.sydalia.upload.entity.form

import android.text.InputType
import name.sydalia.base.BaseApp
import name.sydalia.upload.R
import name.sydalia.upload.config.AbsConfig

/**
 * desc: 构建表单项快捷工具类
 *
 */
object FormUtils {


    //region ---------- 基本表单获取 -----------
    fun tokenFormItem(helper: InputFormItem.ValueCallback): InputFormItem {
        // Token fields use the inputSafety parameters, like the key and secret fields in provider
        // forms.
        return object : InputFormItem("token", helper) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_token)
            }

            override fun inputParam(): InputParam {
                return inputSafety()
            }
        }
    }

    // input的安全值
    fun inputSafety(): InputFormItem.InputParam {
        // A fresh InputParam is built on each call, so callers never share one instance.
        return InputFormItem.InputParam(
            128, R.drawable.password_visible_invisible, 1, ""
        )
    }


    fun getRepoPathInputCallback(cfg: AbsConfig<*>): InputFormItem.ValueCallback {
        // The callback is seeded with both repoPath and isAutoDatePath, so the path item can show
        // its text and its switch state.
        return object : InputFormItem.ValueCallback(cfg.repoPath, cfg.isAutoDatePath) {
            override fun setValue(value: String) {
                cfg.repoPath = value
            }

            override fun setValue(
                key: String,
                value: Any
            ) {
                // The base handling runs first; only the "isAutoDatePath" key is then copied into
                // cfg, and its value must be a Boolean or the cast throws ClassCastException.
                super.setValue(key, value)
                if ("isAutoDatePath" == key) {
                    cfg.isAutoDatePath = value as Boolean
                }
            }
        }
    }


    fun maxSizeFormItem(helper: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("maxSize", helper) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_compress_size)
            }

            override fun inputParam(): InputParam {
                // Unlike inputSafety, this field takes numeric input and shows an info icon with
                // the compression tip text.
                return InputParam(
                    InputType.TYPE_CLASS_NUMBER,
                    R.drawable.ic_info_outline_black_24dp, -1,
                    BaseApp.appContext.getString(R.string.compress_tip)
                )
            }
        }
    }

    fun pathFormItem(helper: InputFormItem.ValueCallback): InputFormSwitchItem {
        return object : InputFormSwitchItem("path", helper) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_path)
            }
        }
    }

    /**
     * Same key and hint as pathFormItem, but a plain InputFormItem without the switch part.
     */
    fun pathFormItemSimple(helper: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("path", helper) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_path)
            }
        }
    }

    fun branchFormItem(helper: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("branch", helper) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.hint_branch)
            }
        }
    }

    fun urlOptionFormItem(value: InputFormItem.ValueCallback): InputFormItem {
        return object : InputFormItem("customHost", value) {
            override fun hint(): String {
                return BaseApp.appContext.getString(R.string.form_input_hint_url_option)
            }
        }
    }
    //endregion

}
