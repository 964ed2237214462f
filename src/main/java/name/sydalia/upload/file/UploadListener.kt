/*
 * A caller implements this callback contract to follow an upload from preparation through
 * progress, to success or error, and then to onFinish, which hands back the collected records in a
 * RecordHolder.
 */
package name.sydalia.upload.file

import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError

interface UploadListener {
    /**
     * 上传前
     */
    fun onPrepare(title: String = "")


    /**
     * 上传过程的进度
     *
     * @param progress 进度
     */
    fun onProgress(progress: Int)

    /**
     * 上传成功之后调用
     */
    fun onSuccess(result: String)

    /**
     * 上传进度的百分比和文字（批量上传时如 "1/3"）
     *
     */
    fun onProgressText(percent: Int, progressText: String)

    /**
     * 上传过程中错误
     */
    fun onError(error: PicUploadError)

    /**
     * 每个任务完成后
     */
    fun onFinish(holder: RecordHolder)


    /**
     * 结果封装
     */
    class RecordHolder {
        var records: MutableList<PicRecord> = ArrayList()
    }
}
