/*
 * Lists the image hosts the app can offer. Each entry fixes its display name, API host, upload
 * URL, form field, result class name, home page, add-time message and whether users must configure
 * it. key and type both return the constant name, while localKey appends the current milliseconds
 * on every read, so two reads give different keys. As a PopItem, each entry can appear in a bottom
 * sheet titled with its display name and shown with no icon.
 */
package name.sydalia.upload

import name.sydalia.base.sheet.PopItem

/**
 * 图床类型
 *
 * key 与 type 都是常量名：配置以 type 存入 AbsConfig.serverType，记录以 name 存入
 * PicRecord.serverEnum，读取时都用 valueOf 还原。
 */
enum class PicServer(
    /**
     * 展示给用户的名称
     */
    val displayName: String,
    /**
     * 接口地址，写入新建配置的 host
     */
    val host: String,
    /**
     * 上传地址（无需配置的图床直接以表单上传到这里）
     */
    val baseUrl: String,
    /**
     * 上传表单中文件字段的名称
     */
    val fieldName: String,
    /**
     * 上传结果的实体类，必须继承 AbsResult
     */
    val resultClassName: String,
    /**
     * 官网
     */
    val url: String,
    /**
     * 添加图床时的说明
     */
    val message: String,
    /**
     * 是否需要用户填写配置
     */
    val isConfigurable: Boolean,
    private val available: Boolean,
    private val deletable: Boolean
) : PopItem {
    /**
     * The three public hosts (this one, sogou and imgkr) have no host and are not configurable.
     * They are available but can't delete. They post straight to baseUrl under their own field
     * name and parse the reply into the named result class.
     */
    niupic("牛图网", "", "https://www.niupic.com/index/upload/process", "image_field",
        "name.sydalia.upload.entity.TelegraphResult", "https://www.niupic.com/",
        "牛图网是免费的公共图床，无需配置即可上传，上传后的图片无法删除。", false, true, false),
    sogou("搜狗图床", "", "https://pic.sogou.com/pic/upload_pic.jsp", "pic_path",
        "name.sydalia.upload.entity.SogouResult", "https://pic.sogou.com/",
        "搜狗图床是免费的公共图床，无需配置即可上传，上传后的图片无法删除。", false, true, false),
    imgkr("图壳", "", "https://imgkr.com/api/v2/files/upload", "file",
        "name.sydalia.upload.entity.PicMTResult", "https://imgkr.com/",
        "图壳是免费的公共图床，无需配置即可上传，上传后的图片无法删除。", false, true, false),
    github("GitHub", "https://api.github.com/", "https://api.github.com/", "", "",
        "https://github.com/", "", true, true, true),
    gitee("码云", "https://gitee.com/api/", "https://gitee.com/api/", "", "",
        "https://gitee.com/", "", true, true, true),
    /**
     * Coding and S3 are configurable but neither available nor deletable, so isAvailable returns
     * false for them.
     */
    coding("Coding", "https://e.coding.net/", "https://e.coding.net/", "file", "",
        "https://coding.net/", "", true, false, false),
    SMMS("SM.MS", "https://sm.ms/api/v2/", "https://sm.ms/api/v2/", "smfile",
        "name.sydalia.upload.entity.UploadSmmsResult", "https://sm.ms/", "", true, true, true),
    /**
     * Lsky and the cloud storage entries below carry an empty host, so a new config of these types
     * gets no host from its entry.
     */
    lsky("兰空图床", "", "", "image", "name.sydalia.upload.entity.LskyResult",
        "https://www.lsky.pro/", "", true, true, true),
    tencent("腾讯云", "", "", "", "", "https://cloud.tencent.com/product/cos", "", true, true, true),
    qiniu("七牛云", "", "", "", "", "https://www.qiniu.com/", "", true, true, true),
    aliyuncs("阿里云", "", "", "", "", "https://www.aliyun.com/product/oss", "", true, true, true),
    upyun("又拍云", "", "https://v0.api.upyun.com/", "", "", "https://www.upyun.com/", "", true, true, true),
    S3("S3", "", "", "", "", "https://aws.amazon.com/s3/", "", true, false, false),
    /**
     * all has no addresses and every flag set to false.
     */
    all("全部", "", "", "", "", "", "", false, false, false);

    /**
     * 在 PicServerPrefs 中保存该图床配置的 key
     */
    val key: String
        get() = name

    /**
     * 写入 AbsConfig.serverType 的类型名
     */
    val type: String
        get() = name

    /**
     * 新建配置的本地唯一标识："类型名:时间戳"，PicUploadHelper.parseServerType 据此还原类型
     */
    val localKey: String
        get() = "$name:${System.currentTimeMillis()}"

    /**
     * 可以添加和上传
     */
    fun isAvailable(): Boolean = available

    /**
     * 可以删除图床上的图片
     */
    fun supportDelete(): Boolean = deletable

    override fun popTitle(): String = displayName

    /**
     * 图床没有自带图标，空地址让 BottomSheet 不加载图标
     */
    override fun popIconUrl(): String = ""
}
