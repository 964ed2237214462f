/*
 * Serves as the common base for server providers. It stores the context, config and server, runs
 * the subclass init during construction, and maps the ServerUploader calls upload and deleteAsync
 * onto the abstract startUpload and uploadFile. It also builds PicUploadError values tagged with
 * this server, derives remote file paths from the config, and lists no items unless a subclass
 * overrides listItems.
 */
package name.sydalia.upload.server

import android.content.Context
import java.io.File
import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.entity.form.IServerForm
import name.sydalia.upload.file.UploadInfo

abstract class BaseProvider<F : IServerForm, T : AbsConfig<F>>
constructor(val context: Context, val config: T, val server: PicServer) : ServerUploader {

    /**
     * init is called from this constructor, so it runs before any subclass property initializers,
     * and it can rely only on context, config and server, which are already set.
     */
    init {
        init()
    }

    abstract fun init()

    abstract fun uploadFile(
        filePath: String,
        origin: String?,
        remoteUrl: String?,
        callback: UploadCallback
    )

    abstract fun startUpload(info: UploadInfo, callback: UploadListener)

    override fun upload(info: UploadInfo, callback: UploadListener, config: AbsConfig<*>?) =
        startUpload(info, callback)

    override fun deleteAsync(
        fileId: String,
        origin: String?,
        remoteUrl: String?,
        callback: UploadCallback
    ) = uploadFile(fileId, origin, remoteUrl, callback)

    /**
     * 构建异常
     *
     * @param msg 异常的信息
     */
    fun buildError(
        code: Int,
        msg: String?,
        e: Throwable?
    ): PicUploadError {
        val error = PicUploadError()
        error.code = code
        error.msg = msg
        error.server = server
        error.mException = e
        return error
    }

    /**
     * Delegates to UploadPathHelper with this provider's config, so the path layout follows the
     * config.
     */
    fun getFileSignature(file: File?): String {
        return UploadPathHelper.buildFilePath(
            file,
            config
        )
    }

    open fun listItems(path: String, callback: ResultCallback<List<IManagerItem>>) {
        callback.onSuccess(emptyList())
    }
}
