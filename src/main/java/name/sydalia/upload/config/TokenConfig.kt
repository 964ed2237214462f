/*
 * Holds the settings for token-based repository targets and lays out the form items that edit
 * them. Each item is seeded with the field's current value and writes edits back through its
 * callback, so the form works on this object directly. mForm must be set before appendItems, since
 * every access uses !! and would throw otherwise. The branch actually used falls back to a
 * per-type default when none was entered.
 */
package name.sydalia.upload.config

import java.util.ArrayList

import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.ITokenForm
import name.sydalia.upload.entity.form.InputFormItem

open class TokenConfig<F : ITokenForm> : AbsConfig<F>() {

    var repoBranch: String = ""

    /**
     * 启用 cdn 加速
     */
    var enableCDN: Boolean = false

    /**
     * Example: on a GithubConfig with repoBranch empty this yields "main"; with repoBranch "dev"
     * it yields "dev".
     */
    val branch: String
        get() {
            return if (repoBranch.isNotEmpty()) repoBranch else defaultBranch
        }

    /**
     * GiteeConfig and every other type get "master"; only GithubConfig gets "main".
     */
    val defaultBranch: String
        get() {
            return when (this) {
                is GiteeConfig -> "master"
                is GithubConfig -> "main"
                else -> "master"
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as TokenConfig<*>

        if (repoBranch != other.repoBranch) return false
        if (enableCDN != other.enableCDN) return false
        if (!super.equals(other)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + repoBranch.hashCode()
        result = 31 * result + enableCDN.hashCode()
        return result
    }

    /**
     * Returns the URL unchanged; subclasses may override it to rewrite the URL.
     */
    open fun dealUrl(url: String): String {
        return url
    }

    override fun appendItems(list: ArrayList<AbsFormItem>) {
        mForm!!.hintHost(object : InputFormItem.ValueCallback(host) {
            override fun setValue(value: String) {
                host = value
            }
        })?.let {
            list.add(it)
        }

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

        mForm!!.hintPassword(object : InputFormItem.ValueCallback(repoPassword) {
            override fun setValue(value: String) {
                repoPassword = value
            }
        })?.let { list.add(it) }

        // The fetched token lands in secretValue, the same field that the value input above edits.
        mForm!!.fetchToken(object : InputFormItem.ValueCallback(secretValue) {
            override fun setValue(value: String) {
                secretValue = value
            }
        })?.let { list.add(it) }

        // Seeded with the effective branch but writes into repoBranch, so saving the shown default
        // stores it explicitly.
        mForm!!.hintBranch(object : InputFormItem.ValueCallback(branch) {
            override fun setValue(value: String) {
                repoBranch = value
            }
        })?.let { list.add(it) }

        mForm!!.advanceContainer(this)?.let { list.add(it) }
    }

}
