/*
 * Decides whether a selected batch of images may be uploaded and fills an UploadCheckResult with
 * the verdict, a message and an error code. checkUpload runs fixed steps in order: empty list,
 * user agreement, network, then each file's format and size. After those come the multi-image rule
 * for non-VIP users, the 200-image limit and duplicate records for the target server. Last, VIP
 * users pass without a quota, and a non-VIP quota is counted for the current server. One shared
 * instance is created lazily with double-checked locking.
 */
package name.sydalia.pic.present

import android.content.Context
import name.sydalia.base.BaseApp
import name.sydalia.base.BaseUtils
import name.sydalia.base.DateUtils
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.server2.ServerRegistry

/**
 * 目的: 业务方级别的抽象，不包括 UI
 */
class UploadManager2 constructor(context: Context) {
    private val uploadService: PicServerPrefs = PicServerPrefs()
    private val settings: UsageSettings = UsageSettings()
    /**
     * Items whose server is in this list are skipped by the duplicate lookup in checkDuplicates;
     * only the others are checked against stored records.
     */
    private val supportedServers = mutableListOf<PicServer>()

    init {
        supportedServers.add(PicServer.niupic)
        supportedServers.add(PicServer.sogou)
        supportedServers.add(PicServer.aliyuncs)
        supportedServers.add(PicServer.qiniu)
        supportedServers.add(PicServer.upyun)
    }

    companion object {

        @Volatile
        var instance: UploadManager2? = null

        /**
         * The volatile field lets the unlocked read see a fully built instance. The second null
         * check inside the lock stops two threads from each creating one.
         */
        fun getOrCreateInstance(): UploadManager2 {
            if (instance == null) {
                synchronized(UploadManager2::class) {

                    if (instance == null) {

                        instance = UploadManager2(BaseApp.appContext)

                    }

                }

            }
            return instance!!
        }
    }

    private fun checkDuplicates(
        result: UploadCheckResult,
        uploadList: ArrayList<UploadInfo>,
        server: PicServer
    ): Boolean {
        val duplicates = mutableListOf<PicRecord>()
        // Each item is looked up by its original path under the key of the target server passed
        // in, not its own server; any record found counts as a duplicate.
        uploadList.forEach { info ->
            if(!supportedServers.contains(info.server)){
                //判断目标图床
                DbService.instanceFromApp.picRecordDao
                    .findRecord(
                        info.originPath,
                        server.key
                    )?.let {
                        duplicates.add(it)
                    }
            }
        }
        if (duplicates.isNotEmpty()) {
            // One selected image gets a short message. A batch gets the duplicate count, for
            // example 3 of 10 already uploaded gives a message about 3 images. Both set code 1 and
            // put the duplicate records in data.
            if (uploadList.size == 1) {
                result.message = "该图片之前已上传到 ${server.displayName} 图床"
            } else {
                result.message =
                    "有${duplicates.size}张图片已经上传到 ${server.displayName} 图床，是否继续上传，继续上传会自动跳过已上传的图片。"
            }
            result.data = duplicates
            result.errorCode = 1
            return false
        }
        return true
    }

    fun isServerAvailable(server: PicServer): Boolean {
        return ServerRegistry.isConfigured(server) && !PicUtils.isVip()
    }

    fun checkUpload(uploadList: ArrayList<UploadInfo>): UploadCheckResult {
        val result = UploadCheckResult()
        if (uploadList.isEmpty()) {
            result.passed = false
            result.message = "还没有选择图片"
            result.errorCode = 7
            return result
        }

        // The first item's server is used as the target for the whole batch in the duplicate
        // check.
        val server = uploadList[0].server
        if (!settings.isAgreeUserInstructions()) {
            result.passed = false
            result.message = "还没有同意用户须知"
            result.errorCode = 4
            return result
        }
        if (!BaseUtils.isNetworkAvailable(BaseApp.appContext)) {
            result.passed = false
            result.message = "当前网络不可用，请检查后重试"
            result.errorCode = 3
            return result
        }

        // Stops at the first bad file. A file over 30 MB fails only when it will not be
        // compressed.
        for (info in uploadList) {
            if (!BaseUtils.isImageFile(info.originPath)) {
                result.passed = false
                result.message = "不支持的格式"
                result.errorCode = 8
                return result
            } else if (!info.isCompress
                && BaseUtils.isFileLargerThanMb(info.originPath, 30)
            ) {
                result.passed = false
                result.message = "原图质量不能超过 30 M"
                result.errorCode = 9
                return result
            }
        }

        // Non-VIP users can only send one image, so the 200 limit below is only reached by VIP
        // users.
        if (uploadList.size > 1 && !PicUtils.isVip()) {
            result.passed = false
            result.message = "多图同时上传需要开启付费支持"
            result.errorCode = 5
            return result
        }

        // Exactly 200 passes this step, while 201 fails with code 6; tip holds a title for the
        // prompt.
        if (uploadList.size > 200) {
            result.passed = false
            result.tip = "上传数量超过限制"
            result.message =
                "每次最多可上传200张图片，目前你选择了${uploadList.size}张，确定要继续上传吗？继续上传会上传前200张图片"
            result.errorCode = 6
            return result
        }
        if (!checkDuplicates(result, uploadList, server)) {
            result.passed = false
            return result
        }
        // VIP users pass without any quota, so the quota steps below only run for a single image
        // from a non-VIP user.
        if (PicUtils.isVip()) {
            result.passed = true
            return result
        }
        // The quota is counted for the server set in preferences, not the one on the selected
        // items. If that server is not configured, the upload passes without a quota.
        val currentServer = uploadService.resolveCurrentPicServer()
        if (!ServerRegistry.isConfigured(currentServer)) {
            result.passed = true
            return result
        }
        val firstDay = DateUtils.zeroedDate
        val serverName = currentServer.name
        val uploadRecords = DbService.instanceFromApp.picRecordDao
            .findByDateAndServer(
                firstDay,
                serverName
            )

        val uploadSize = uploadRecords.size
        // Counts records from DateUtils.zeroedDate for the current server. With 20 stored the
        // check still passes; at 21 it fails with code 2.
        if (uploadSize <= 20) {
            result.passed = true
        } else {
            result.passed = false
            result.errorCode = 2
            result.message =
                "你已用完当月上传额度（普通用户每月最多能上传 20 张图片到 ${currentServer.displayName}图床），如果需要继续上传，请付费支持"
        }
        return result
    }

    /**
     * checkUpload sets passed to true or false on every path. errorCode stays 0 on every passing
     * path, so a non-zero code always comes with a failed check.
     */
    open class UploadCheckResult {
        var passed: Boolean? = false // 是否能继续上传
        var success: Boolean = false
            private set
        var message: String = "" // 提示内容
        var tip: String =  ""// 提示标题
        var data: Any? = null // 重复的图片记录
        var errorCode: Int = 0 // 错误码
    }

}
