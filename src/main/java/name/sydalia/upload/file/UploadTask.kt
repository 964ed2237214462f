/*
 * Groups the UploadInfo entries sent together to one server with one key, plus an optional
 * progress view that can be swapped later. Its queries read each entry's cancel, pause and result
 * fields, and identity rests on taskId alone.
 */
package name.sydalia.upload.file

import name.sydalia.upload.PicServer
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.view.ProgressView

class UploadTask constructor(
    /**
     * 图片实体的集合
     */
    val uploadInfoList: ArrayList<UploadInfo>,
    private val taskId: Int = System.currentTimeMillis().toInt(),
    /**
     * 使用的图床
     */
    val server: PicServer,
    /**
     * 上传的key
     */
    val serverKey: String = "",
    /**
     * 进度
     */
    progressView: ProgressView? = null,
    /**
     * 状态
     */
    status: UploadStatus
) {

    /**
     * Only updateProgressView can replace this from outside, so callers can rebind the view
     * without rebuilding the task.
     */
    var progressView: ProgressView? = progressView
        private set

    fun updateProgressView(view: ProgressView) {
        progressView = view
    }

    fun getActiveInfos(): List<UploadInfo> {
        return uploadInfoList.filter {
            !it.isCancelled
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, so callers must ensure there is at
     * least one entry.
     */
    fun getFirstInfo(): UploadInfo {
        return uploadInfoList[0]
    }

    fun getCancelledInfos(): List<UploadInfo> {
        return uploadInfoList.filter {
            it.isCancelled
        }
    }

    fun getPicRecords(): List<PicRecord> {
        return getCancelledInfos().filter { it.resultRecord != null }.map { it.resultRecord!! }
    }

    fun getAllInfos(): List<UploadInfo> {
        return uploadInfoList
    }

    /**
     * An empty list counts as all paused, because 0 equals 0, and isAllCancelled behaves the same
     * way.
     */
    fun isAllPaused(): Boolean {
        return uploadInfoList.size == uploadInfoList.count { it.isPaused }
    }

    fun hasMultiple(): Boolean {
        return uploadInfoList.size > 1
    }

    fun isAllCancelled(): Boolean {
        return uploadInfoList.size == uploadInfoList.count { it.isCancelled }
    }

    fun getCount(): Int {
        return uploadInfoList.size
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This requires an exact class match, unlike the is-check in UploadInfo, so an instance of
        // a subclass never equals an UploadTask.
        if (UploadTask::class.java != other?.javaClass) return false
        other as UploadTask
        return taskId == other.taskId
    }

    override fun hashCode(): Int {
        return taskId
    }
}
