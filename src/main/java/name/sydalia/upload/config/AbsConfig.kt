/*
 * AbsConfig is the base settings record for one image host. It is Java-serializable, and mForm is
 * marked not to be serialized by Gson. It also serves as a pop-up choice. A subclass binds its
 * form with attachForm; getFormList then builds input items whose callbacks write edits back into
 * these fields. equals and hashCode both compare the credential and repository fields. serverType
 * selects the PicServer used for the icon.
 */
package name.sydalia.upload.config

import java.io.Serializable

import com.google.gson.annotations.Expose
import name.sydalia.base.sheet.PopItem
import name.sydalia.upload.PicServer
import name.sydalia.upload.entity.form.AbsFormItem
import name.sydalia.upload.entity.form.IServerForm
import name.sydalia.upload.entity.form.InputFormItem

abstract class AbsConfig<F : IServerForm>() : Serializable, PopItem {
    /**
     * 主键
     */
    var id: Long = 0L
    /**
     * 图床名称
     */
    var serverName = ""

    /**
     * 图床类型
     */
    var serverType: String = ""
    /**
     * 自定义图床指定的本地唯一标识
     */
    var serverLocalKey: String = ""
    /**
     * Host
     */
    var host = ""
    /**
     * 图床唯一key，github为用户名
     */
    var secretKey = ""
    /**
     * secret value
     */
    var secretValue = ""
    /**
     * 仓库名
     */
    var repoName = ""
    /**
     * 仓库密码
     */
    var repoPassword = ""
    /**
     * 文件夹
     */
    var repoPath = ""
    /**
     * 是否自动使用日期文件夹
     */
    var isAutoDatePath: Boolean = false
    /**
     * 最大文件大小，单位：kb
     */
    var maxFileSize: String = "-1"

    /**
     * 排序
     */
    var sortIndex = 0

    // 表单不参与序列化
    @Expose(deserialize = false, serialize = false)
    var mForm: F? = null

    /**
     * A test flag kept beside the settings; it takes no part in equality.
     */
    var isTestSuccess: Boolean = false

    var updateTime: Long = 0

    fun attachForm(f: F) {
        mForm = f
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AbsConfig<*>

        // equals also checks id, while hashCode leaves id out; objects that are equal still share
        // a hash.
        if (id != other.id) return false
        if (secretKey != other.secretKey) return false
        if (secretValue != other.secretValue) return false
        if (repoName != other.repoName) return false
        if (repoPath != other.repoPath) return false
        if (isAutoDatePath != other.isAutoDatePath) return false

        return true
    }

    /**
     * attachForm must run first, because linkUsage is reached through mForm!!. The key item comes
     * first when hintKey returns one, then the subclass items, and the usage link comes last.
     */
    open fun getFormList(): List<AbsFormItem> {
        val kvConfig = ArrayList<AbsFormItem>()

        // The callback starts from the current secretKey and stores each edit back into it.
        mForm?.hintKey(object: InputFormItem.ValueCallback(secretKey){
            override fun setValue(value: String) {
                secretKey = value
            }
        })?.run {
            kvConfig.add(this)
        }

        appendItems(kvConfig)
        kvConfig.add(mForm!!.linkUsage())

        return kvConfig
    }

    abstract fun appendItems(kvConfig: ArrayList<AbsFormItem>)

    /**
     * serverType must match a PicServer name for valueOf to succeed.
     */
    fun picServer(): PicServer {
        return PicServer.valueOf(serverType)
    }

    override fun popIconUrl(): String {
        return picServer().popIconUrl()
    }

    /**
     * Long.toInt keeps only the low 32 bits, so ids above Int.MAX_VALUE wrap.
     */
    override fun popId(): Int {
        return id.toInt()
    }

    override fun popTitle(): String {
        return serverName
    }

    /**
     * Only key, secret and repo name are required here; subclasses override this to add or replace
     * fields such as region, branch or host.
     */
    open fun hasConfig(): Boolean {
        return (secretKey.isNotEmpty()
                && secretValue.isNotEmpty()
                && repoName.isNotEmpty()
                )
    }

    override fun hashCode(): Int {
        var result = secretKey.hashCode()
        result = 31 * result + secretValue.hashCode()
        result = 31 * result + repoName.hashCode()
        result = 31 * result + repoPath.hashCode()
        result = 31 * result + isAutoDatePath.hashCode()
        return result
    }

    /**
     * The stored string is parsed on each call; the default "-1" gives -1, and non-numeric text
     * throws NumberFormatException.
     */
    open fun maxSizeKb(): Int {
        return maxFileSize.toInt()
    }

}
