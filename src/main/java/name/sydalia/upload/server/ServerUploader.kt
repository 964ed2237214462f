/*
 * Declares what an uploader provides: upload a file with the outcome reported to a listener, and
 * delete a file either synchronously with a Boolean result or asynchronously through a callback.
 */
package name.sydalia.upload.server

import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.file.UploadInfo

/**
 * 表示可以上传文件的服务器
 */
interface ServerUploader {

    /**
     * 上传一个文件，成功或失败后，必须要能回调
     *
     */
    fun upload(info: UploadInfo, listener: UploadListener, config: AbsConfig<*>?)

    /**
     * 删除一个文件
     *
     * @param fileId 文件id
     *
     * @param secondaryKey: 有的服务器需要额外的参数key，比如base64
     */
    fun delete(fileId: String, owner: String?, secondaryKey: String?) : Boolean {
        // The default sends nothing and reports failure; only an uploader that overrides it can
        // delete synchronously.
        return false
    }

    /**
     * 删除一个文件，同delete，只是异步回调实现
     */
    fun deleteAsync(fileId: String, owner: String?, secondaryKey: String?, callback: UploadCallback)

}
