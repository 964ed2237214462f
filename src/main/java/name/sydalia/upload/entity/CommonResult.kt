/*
 * Mutable holder filled in field by field; every field has a default except picServer.
 */
package name.sydalia.upload.entity

import name.sydalia.upload.PicServer

/**
 * 各图床上传成功后的通用结果，UploadManager2 据此生成 PicRecord
 */
class CommonResult {
    /**
     * 图片在图床上的标识（sha、hash、key ...）
     */
    var fileId: String? = null
    var url: String? = null
    var deleteUrl: String = ""
    /**
     * Reading this before any assignment throws UninitializedPropertyAccessException, so assign it
     * before anything reads it.
     */
    lateinit var picServer: PicServer
    /**
     * 图片在图床上的路径
     */
    var fileServerPath: String? = null
    var branch: String? = null
    /**
     * 为 true 时覆盖了已有的图片，更新原有记录
     */
    var isUpdate: Boolean? = null
    var code: Int = 0
    var msg: String? = null
    var serverName: String? = null
}
