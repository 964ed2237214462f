/*
 * Holds one image queued for upload, with its paths, target server, album and options, plus the
 * cancel, pause and result fields that callers set while it runs. The path to send depends on the
 * compression setting. Equality and hashing use only originPath, so two entries for the same file
 * collapse to one in sets and maps.
 */
package name.sydalia.upload.file

import java.io.File
import java.io.Serializable
import java.util.Date
import name.sydalia.base.BaseUtils
import name.sydalia.base.FileUtils
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadType
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum

open class UploadInfo constructor(
    // 原始路径
    var originPath: String,
    // 上传的图床
    var server: PicServer,
    // 上传的相册
    var album: XAlbum? = null,
    // 服务端提供的秘钥
    var serverKey: String = "",
    // 压缩完成之后的路径
    var compressPath: String,
    // 图片的标题
    var picTitle: String = "",
    // 是否压缩
    var isCompress: Boolean,
    // 重试次数
    val retryCount: Int,
    // 超时时间
    val timeout: Long = -1L,
    // 图片来源
    val picSource: UploadType,
    // 是否加水印
    var isWatermark: Boolean
) : Serializable {

    // 是否为Gif，Gif动画不能压缩
    val isRemote: Boolean = BaseUtils.isGifFile(originPath)

    // 是否正在上传
    val isUploading = false

    // 上传进度
    val progress = 0

    // 图片的记录
    val picRecord: PicRecord? = null

    // 是否取消
    var isCancelled = false

    // 是否暂停
    var isPaused = false

    var result: CommonResult? = null

    // 结果
    var resultRecord: PicRecord? = null

    /**
     * Returns the compressed path only when shouldCompress holds, so a GIF with isCompress set
     * still uploads from originPath.
     */
    open val uploadPath: String
        get() = if (shouldCompress()) compressPath else originPath

    val isResultEmpty: Boolean
        get() = resultRecord == null

    fun getFile(original: Boolean = false): File {
        return if (original) {
            File(originPath)
        } else {
            File(uploadPath)
        }
    }

    /**
     * isRemote overrides isCompress, so this is true only for a non-GIF entry with isCompress set.
     */
    fun shouldCompress(): Boolean {
        return if (isRemote) {
            false
        } else {
            isCompress
        }
    }

    fun toPicRecord(): PicRecord {
        // The size is read from originPath, not from the compressed file, and url, picId and
        // fileCompressSize start empty because no upload result exists yet.
        val fileSize = FileUtils.getFormattedFileSizeByPath(originPath)
        val date = Date()
        return PicRecord(
            url = "",
            filePath = originPath,
            createdAt = date,
            fileSize = fileSize,
            picId = "",
            fileCompressSize = "",
            picTitle = picTitle,
            serverEnum = server.name,
            isCompress = isCompress,
            compressAxis = retryCount,
            serverName = server.displayName
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any UploadInfo, subclass or not, is compared by originPath alone.
        if (other !is UploadInfo) return false
        return originPath == other.originPath
    }

    override fun hashCode(): Int {
        return originPath.hashCode()
    }
}
