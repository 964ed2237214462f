/*
 * Deletes picture records locally and, where the record's image host supports it, on the remote
 * server, showing one shared modal progress dialog while work runs. Batch deletion collects
 * per-record outcomes in a DeleteResult and hands it to the caller only after every record has
 * succeeded or failed. Batches made only of GitHub records run one after another on a single IO
 * coroutine; other batches start one remote delete per record. Single deletion goes from
 * confirmDelete's dialog to executeDel, while confirmDeleteList and confirmDeleteOne remove only
 * local rows after a warning. The progress dialog is created lazily by deletePatch and
 * confirmDelete.
 */
package name.sydalia.upload

import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.AppBroadcaster
import name.sydalia.base.MessageUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.entity.SyncListElement
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.file.UploadManager2
import name.sydalia.upload.server2.ServerRegistry

class DeletePresenter(val mActivity: Activity) {

    private val logTag = "DeleteManager"

    private var progressDialog: ProgressDialog? = null

    /**
     * Returns true for an empty list, so an empty batch takes the GitHub path and finishes at once
     * with a total of zero.
     */
    private fun allOnGithub(list: List<PicRecord>): Boolean {
        for (entity in list) {
            if (entity.picServer() != PicServer.github) {
                return false
            }
        }
        return true
    }

    /**
     * Tallies outcomes for a batch of size total; messages and failed grow together, so index i of
     * one matches index i of the other.
     */
    class DeleteResult(private val total: Int) {
        private val messages: MutableList<String> = mutableListOf()
        private val failed: MutableList<PicRecord> = mutableListOf()
        private val succeeded: MutableList<PicRecord> = mutableListOf()

        fun addFailure(record: PicRecord, msg: String) {
            messages.add(msg)
            failed.add(record)
        }

        fun addSuccess(record: PicRecord) {
            succeeded.add(record)
        }

        /**
         * Counts failures through messages, which gets exactly one entry per addFailure call.
         */
        fun failureCount(): Int {
            return messages.size
        }

        /**
         * Each failure becomes "server path" on one line and its message on the next, with a blank
         * line between failures and none after the last.
         */
        fun buildMessage(): String {
            val builder = StringBuilder()
            messages.forEachIndexed { index, s ->
                builder.append(
                    failed[index].picServerName() + " " + failed[index].fileServerPath + " \n" + s
                )
                if (index < messages.size - 1) {
                    builder.append("\n\n")
                }
            }
            return builder.toString()
        }

        fun getFailedRecords(): List<PicRecord> {
            return failed
        }

        fun getSucceededRecords(): List<PicRecord> {
            return succeeded
        }

        /**
         * True once every record is accounted for, e.g. total 3 with 2 successes and 1 failure.
         */
        fun isAllDone(): Boolean {
            return succeeded.size + messages.size == total
        }

        fun isAllSucceeded(): Boolean {
            return succeeded.size == total
        }
    }

    /**
     * Called after each individual outcome, but returns early until the last one arrives, so the
     * dialog closes and the callback fires only once per batch.
     */
    private fun finishResult(result: DeleteResult, callback: ValueCallback<DeleteResult>) {
        if (!result.isAllDone()) {
            return
        }
        DialogUtils.instance.cancelDialog(mActivity, progressDialog)
        callback.accept(result)
    }


    fun deletePatch(
        select: MutableList<PicRecord>,
        callback: ValueCallback<DeleteResult>,
        localOnly: Boolean
    ) {
        // The dialog is created on first use and then reused by later calls on this presenter.
        if (progressDialog == null) {
            initProgressDialog(mActivity)
        }
        DialogUtils.instance.showDialog(mActivity, progressDialog)

        //批量删除github时，串行处理
        if (allOnGithub(select)) {
            deleteGithubPatch(select, callback, localOnly, localOnly)
            return
        }
        GlobalScope.launch(Dispatchers.IO) {

            val result =
                DeleteResult(select.size)

            // Local-only mode removes each row on this IO coroutine, then reports on the main
            // thread.
            if (localOnly) {
                select.forEach {
                    deleteLocalEntry(it, result)
                }
                GlobalScope.launch(Dispatchers.Main) {
                    finishResult(result, callback)
                }
                Logger.t(logTag).d("仅删除本地 ")
                return@launch
            }
            Logger.t(logTag).d("正常全部删除 ")
            /**
             * 1.优先删除本地信息
             * 2.删除远端
             *      2.1 成功 listen
             *      2.2 失败 异常回调
             */

            //step1 本地已经删除的list
            val deletedList = select.filterNot { it.picServer()?.supportDelete()!! }
                .map {
                    if (DbService.getOrCreateInstance(mActivity)
                            .picRecordDao.delete(it) > 0
                    ) {
                        result.addSuccess(it)
                    } else {
                        result.addFailure(it, "删除本地记录失败")
                    }
                }

            //本地记录全部删除且不用删云端，执行回调
            if (deletedList.size == select.size) {
                GlobalScope.launch(Dispatchers.Main) {
                    finishResult(result, callback)
                }
                return@launch
            }
            //step2 执行删除云端图片
            select
                .filter { it.picServer()?.supportDelete()!! }
                .forEach { entity ->
                    GlobalScope.launch(Dispatchers.Main) {
                        // A record without a picId or without a cached uploader for its server
                        // cannot be deleted remotely, so it is counted as failed straight away.
                        if (entity.picId == null || UploadManager2.getInstance()
                                .getCachedUploader(entity.picServer()) == null
                        ) {
                            result.addFailure(entity, "删除云图图片失败")
                            finishResult(result, callback)
                            return@launch
                        }
                        deleteRemoteRecord(entity, false, object : UploadCallback {
                            override fun onFail(msg: String?) {
                                if (msg == null) {
                                    result.addFailure(entity, "删除云图图片失败")
                                } else {
                                    result.addFailure(entity, msg)
                                }
                                finishResult(result, callback)
                            }

                            // The local row is removed only after the remote delete succeeds; the
                            // DAO call runs on IO and the result update goes back to the main
                            // thread.
                            override fun onSuccess(msg: String?) {
                                GlobalScope.launch(Dispatchers.IO) {
                                    val deleted = DbService.getOrCreateInstance(mActivity)
                                            .picRecordDao.delete(entity) > 0
                                    GlobalScope.launch(Dispatchers.Main) {
                                        if (deleted) {
                                            result.addSuccess(entity)
                                        } else {
                                            result.addFailure(entity, "删除本地记录失败")
                                        }
                                        finishResult(result, callback)
                                    }
                                }
                            }
                        })
                    }
                }
        }
    }

    /**
     * Deletes each record synchronously in turn on one IO coroutine and reports all outcomes once
     * at the end.
     */
    private fun deleteGithubPatch(
        select: MutableList<PicRecord>,
        callback: ValueCallback<DeleteResult>,
        flag: Boolean,
        localOnly: Boolean = false
    ) {
        GlobalScope.launch(Dispatchers.IO) {

            val result =
                DeleteResult(select.size)

            select.forEach {
                if (localOnly) {
                    deleteLocalEntry(it, result)
                    return@forEach
                }

                // Ends up null when picId is null or no GitHub uploader is cached, and that null
                // is treated the same as a false result from delete.
                val flag = it.picId?.let { picId ->
                    val deleteUrl = it.deleteUrl
                    val branchWarp = it.getBranchWarp()
                    UploadManager2.getInstance().getCachedUploader(PicServer.github)
                        ?.delete(picId, deleteUrl, branchWarp)
                }

                if (flag == true) {
                    deleteLocalEntry(it, result)
                } else {
                    result.addFailure(it, "del github pic error")
                }
            }

            GlobalScope.launch(Dispatchers.Main) {
                finishResult(result, callback)
            }
        }
    }

    /**
     * Removes the rows without checking the DAO result, then on the main thread closes the dialog,
     * broadcasts each deletion, reports success and raises a backup sync event tagged as a Delete.
     */
    private fun deleteLocalRecords(
        records: MutableList<PicRecord>,
        callback: UploadCallback?,
        finish: Boolean = false
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            records.forEach {
                //删除数据
                DbService.getOrCreateInstance(mActivity).picRecordDao.delete(it)
            }
            GlobalScope.launch(Dispatchers.Main) {
                DialogUtils.instance.cancelDialog(mActivity, progressDialog)
                records.forEach {
                    UploadBroadcaster.broadcastDeletePic(it)
                }
                //回调
                callback?.onSuccess("已删除")
                //备份
                val syncListElement = SyncListElement(records, SyncListElement.ActionType.Delete)
                AppBroadcaster.sendUserDataChange(BackupTrigger.auto, syncListElement)
            }
        }
    }

    private fun deleteLocalRecord(entity: PicRecord, callback: UploadCallback?, finish: Boolean = false) {
        val list = mutableListOf<PicRecord>()
        list.add(entity)
        deleteLocalRecords(list, callback, finish)
    }

    /**
     * Starts an asynchronous remote delete with either the default uploader or the one cached for
     * the record's server; if picId or the uploader is null, nothing runs and callback is never
     * called.
     */
    private fun deleteRemoteRecord(
        entity: PicRecord,
        useDefaultUploader: Boolean,
        callback: UploadCallback
    ) {
        val picId = entity.picId

        val deleteUrl = entity.deleteUrl
        val branchWarp = entity.getBranchWarp()

        if (useDefaultUploader) {
            picId?.let {
                UploadManager2.getInstance().defaultUploader
                    ?.deleteAsync(it, deleteUrl, branchWarp, callback)
            }
        } else {
            picId?.let {
                UploadManager2.getInstance()
                    .getCachedUploader(entity.picServer())
                    ?.deleteAsync(it, deleteUrl, branchWarp, callback)
            }
        }
    }

    /**
     * The DAO returns the number of rows removed, so any positive count counts as success.
     */
    private fun deleteLocalEntry(it: PicRecord, result: DeleteResult) {
        if (DbService.getOrCreateInstance(mActivity).picRecordDao.delete(it) > 0) {
            result.addSuccess(it)
        } else {
            result.addFailure(it, "删除本地记录失败")
        }
    }

    /**
     * Deletes one record: only locally when localOnly is set or the server cannot delete,
     * otherwise remotely first and then locally after the remote delete succeeds.
     */
    fun executeDel(
        entity: PicRecord,
        useDefaultUploader: Boolean,
        callback: UploadCallback?,
        localOnly: Boolean
    ) {
        // Success is tracked as soon as the local delete is started, before its coroutine has run.
        if (localOnly) {
            deleteLocalRecord(entity, callback)
            UploadTracker.trackDeleteSuccess(entity.serverEnum)
            return
        }
        val server = entity.picServer()
        if (server?.supportDelete()!! && server?.supportDelete()!!) {
            //删除网络
            DialogUtils.instance.showDialog(mActivity, progressDialog)
            GlobalScope.launch(Dispatchers.IO) {
                deleteRemoteRecord(entity, useDefaultUploader, object : UploadCallback {
                    // On failure the snackbar's action opens the local-only confirmation, so the
                    // user can still drop the record without the remote image.
                    override fun onFail(msg: String?) {
                        MessageUtils.messenger.showSnackbarAction(
                            mActivity.window.decorView,
                            if (msg.isNullOrEmpty()) "删除云端图片失败" else msg,
                            "继续删除",
                            object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    confirmDeleteOne(entity, callback)
                                }
                            })
                        UploadTracker.trackDeleteFail(entity.serverEnum)
                        DialogUtils.instance.cancelDialog(mActivity, progressDialog)
                    }

                    override fun onSuccess(msg: String?) {
                        UploadTracker.trackDeleteSuccess(entity.serverEnum)
                        // useDefaultUploader is passed on as deleteLocalRecords' finish flag.
                        deleteLocalRecord(entity, callback, useDefaultUploader)
                        Logger.t(logTag).d("msg:$msg")
                    }
                })
            }
            return
        }
        deleteLocalRecord(entity, callback)
        UploadTracker.trackDeleteSuccess(entity.serverEnum)
    }

    /**
     * An empty list shows no dialog; otherwise the event is tracked with the first record's
     * server, and confirming removes only the local rows.
     */
    fun confirmDeleteList(list: MutableList<PicRecord>, callback: UploadCallback?) {
        if (list.isEmpty()) {
            return
        }
        UploadTracker.trackDeleteStrong(list[0].serverEnum)
        val builder = MaterialAlertDialog.Builder(mActivity)
        builder.setMessage("该操作只会删除本地图片记录，不会检查删除云端图片。这可能导致云端图片不能删除，需要手动去图床后台删除，请知悉。")
        builder.setPositiveButton(
            R.string.action_delete,
            object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                    deleteLocalRecords(list, callback)
                }
            })
        builder.setNegativeButton(R.string.action_cancel)
        builder.show()
    }

    /**
     * Wraps a single record so it goes through the same warning dialog as a list.
     */
    fun confirmDeleteOne(entity: PicRecord, callback: UploadCallback?) {
        val mutableListOf = mutableListOf<PicRecord>()
        mutableListOf.add(entity)
        confirmDeleteList(mutableListOf, callback)
    }

    /**
     * The message depends on whether the record supports remote deletion; confirming runs a full
     * delete with the record's own cached uploader.
     */
    fun confirmDelete(entity: PicRecord, callback: UploadCallback?) {
        if (progressDialog == null) {
            initProgressDialog(mActivity)
        }
        val message = if (entity.isSupportDel()) "确定要删除该条记录吗？删除后云端图片也将会被删除。" else "确定要删除该条记录吗？不支持删除云端图片。"
        val builder = MaterialAlertDialog.Builder(mActivity)
        builder.setTitle("此操作不可恢复")
        builder.setMessage(message)
        builder.setPositiveButton(
            R.string.action_delete,
            object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                    executeDel(entity, false, callback, false)
                }
            })
        builder.setNegativeCancel()
        // Servers registered as extra get no "delete local" button; for others it only calls
        // callback.onStart.
        if (!ServerRegistry.isExtra(entity.picServer())) {
            builder.setHelpButton(
                R.string.action_delete_local,
                ConfirmDeleteClickListener(callback)
            )
        }
        builder.show()
    }

    /**
     * Touches outside the dialog do not dismiss it.
     */
    private fun initProgressDialog(activity: Activity) {
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setMessage("处理中...")
    }

}
