/*
 * Shows the backup files of one storage source and runs manual backup, restore, delete and detail
 * actions on them; a subclass chooses the source, the labels and the BackupService. onViewCreated
 * calls fillData, which builds backupManager on an IO coroutine, lists the backups and then fills
 * mAdapter on the main thread. An item click opens a menu whose entries lead to confirmation
 * dialogs. Each confirmed action shows progress through baseActivity, calls backupManager on
 * Dispatchers.IO, then goes back to Dispatchers.Main to show a toast, update mAdapter and dismiss
 * the progress. backupManager is assigned only in fillData, so backups and item actions depend on
 * that load having run.
 */
package name.sydalia.pic.data

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalia.recycleAdapter.CommonAdapter
import com.sydalia.recycleAdapter.CommonViewHolder
import com.sydalia.recycleAdapter.OnItemClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BackupFile
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseUtils
import name.sydalia.base.FileInfoUtil
import name.sydalia.base.FileUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.util.DateFormatter
import name.sydalia.pic.R
import name.sydalia.pic.data.BackupService.BackupMode
import name.sydalia.pic.data.BackupService.BackupScope
import name.sydalia.pic.tracking.DataBackupTracker
import name.sydalia.pic.ui.AlbumBroadcaster
import name.sydalia.pic.ui.SpUtils
import java.io.File

/**
 * 为了兼容本地备份数据的管理，此处以坚果云的服务为例，实现，坚果云、本地存储的抽象
 */
abstract class FileListFragment : Fragment() {

    /**
     * The enum name is passed to DataBackupTracker as the source label, and web also selects the
     * web menu and the network check before a backup.
     */
    enum class SourceType {
        local,
        web
    }

    /**
     * 界面上的 recyclerView
     */
    var recyclerView: RecyclerView? = null

    /**
     * 当没有数据的时候，显示空视图
     */
    var emptyView: TextView? = null

    /**
     * 备份数据的管理服务
     */
    var backupManager: BackupService? = null

    /**
     * Assigned in onCreateView; the coroutine callbacks and updateEmptyView use it, so they rely
     * on the view having been created first.
     */
    lateinit var mAdapter: CommonAdapter<BackupFile>

    /**
     * 子 Fragment 需要实现显示的数据源
     */
    abstract fun getSourceType(): SourceType

    /**
     * 恢复的 dialog
     * @param backup 当前 item 的 BackupFile
     */
    private fun showRecoveryDialog(backup: BackupFile) {
        // requireContext throws when the fragment is detached, so the dialog is skipped when no
        // context is attached.
        if (context == null) {
            return
        }
        MaterialAlertDialog.Builder(requireContext()).run {
            setPositiveButton(
                R.string.executeRecoveryAction,
                object : MaterialAlertDialog.OnButtonClickListener {
                    override fun onClick(view: View, dialog: MaterialAlertDialog) {
                        // The progress shown here is dismissed only in the nested main-thread
                        // launch, after restoreWithOption returns.
                        baseActivity.showLoadingMessage(getString(R.string.status_recovery))
                        GlobalScope.launch(Dispatchers.IO) {
                            // With only the backup argument this is the merging restore;
                            // showStrongRecoveryDialog passes true as a second argument for the
                            // overwrite mode.
                            val recoveryMessage = backupManager!!.restoreWithOption(backup)
                            // 上报恢复操作
                            DataBackupTracker.reportManualOperList(getSourceType().name, "recovery")
                            // 上报手动恢复
                            DataBackupTracker.reportManualRecovery(getSourceType().name)

                            // Toasts and view changes have to run on the main thread, so the
                            // result is handed back through a Dispatchers.Main launch.
                            GlobalScope.launch(Dispatchers.Main) {
                                MessageUtils.showShort(recoveryMessage.msg)
                                // The album broadcast goes out only when the restore reports
                                // success; the toast shows the message in either case.
                                if (recoveryMessage.isSuccess) AlbumBroadcaster.sendAutoRecoverSuccess()
                                baseActivity.dismissProgress()
                            }
                        }
                    }
                })
            setNegativeCancel()
            setTitle("确定要恢复该文件吗？")
            setMessage("恢复时会与本地数据作对比，插入本地没有的数据，保留已有的数据。同时，有可能插入已经被删除的数据，请知悉。\n\n你也可以选择强力恢复，强力恢复会使用备份数据覆盖掉现有的数据。")
            // The strong recovery button is added only when SpUtils.isSydaliaEnabled() is true;
            // otherwise the dialog offers just the merging restore and cancel.
            if (SpUtils.isSydaliaEnabled()) {
                setHelpButton(
                    "强力恢复",
                    object : MaterialAlertDialog.OnButtonClickListener {
                        override fun onClick(view: View, dialog: MaterialAlertDialog) {
                            showStrongRecoveryDialog(backup)
                        }
                    })
            }
            show()
        }
    }

    /**
     * recyclerView 中某一 item 被点击后
     */
    private fun showItemMenu(file: BackupFile?) {
        if (context == null) {
            return
        }
        if (file == null) {
            return
        }

        // The web and local menus come from different array resources, but the same listener reads
        // the position: 0 restores, 1 deletes, 2 shows details, 3 opens the file at file.path. Any
        // other position does nothing.
        val itemArray = if (isWebSource()) {
            R.array.dialogListMenuShortByWeb
        } else {
            R.array.dialogListMenuShortByLocal
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("")
        builder.setItems(itemArray, DialogInterface.OnClickListener { dialogInterface, i ->
            if (i == 0) {
                // 恢复操作
                showRecoveryDialog(file)
            } else if (i == 1) {
                // 删除操作
                showDeleteDialog(file)
            } else if (i == 2) {
                // 详情操作
                showFileInfo(file)
                // 上报详情操作
                DataBackupTracker.reportManualOperList(getSourceType().name, "detail")
            } else if (i == 3 && context != null) {
                // 跳转打开
                BaseUtils.openFileWithViewer(requireContext(), File(file.path));
            }
        })
        DialogUtils.showDialog(activity, builder.create())
    }

    /**
     * 用于判断当前显示页面，是本地存储，还是坚果云
     */
    private fun isWebSource(): Boolean {
        return getSourceType() == SourceType.web
    }

    /**
     * 备份 dialog
     */
    private fun showBackupDialog(file: File, type: BackupScope) {
        val builder = InputDialog.InputDialogBuilder(requireContext())
        // The title comes from the subclass through getTypeLabel. The field starts with the full
        // file name and the range 0 to the length of the name without its extension; for
        // "backup.db" that range is 0..6, covering "backup".
        builder.setTitle(getTypeLabel(type))
        // 默认选中不含扩展名的文件名
        builder.setText(
            file.name,
            IntRange(0, file.nameWithoutExtension.length)
        )
        builder.setPositiveText("确定")
        builder.setCancelText("取消")
        builder.setConfirmListener(object : InputDialog.OnConfirmListener {

            override fun onConfirm(text: String, editText: InputTipView, dialog: MaterialAlertDialog) {
                // A rejected name returns before anything is reported or started;
                // validateInputName shows its own message.
                if (!validateInputName(text)) {
                    return
                }
                // Only the web source needs the network, so a local backup skips this check.
                if (getSourceType() == SourceType.web && !BaseUtils.isNetworkAvailable(activity)) {
                    MessageUtils.showResId(R.string.error_network_not_available)
                    return
                }
                // 上报点击手动备份操作
                DataBackupTracker.reportManualBackup(getSourceType().name)
                baseActivity.showLoadingResId(R.string.loading)
                GlobalScope.launch(Dispatchers.IO) {
                    // If the user kept the proposed name, the created file is uploaded as it is.
                    // Otherwise FileUtils.renameFile renames it to the typed text and its returned
                    // File is uploaded and listed.
                    val targetFile: File = if (file.name == text) {
                        file
                    } else {
                        FileUtils.renameFile(file, text, true)
                    }
                    // After the upload returns, the current time is stored through BackupPrefs as
                    // the last backup time for this source type.
                    val backupMessage = backupManager!!.uploadBackup(targetFile, type)

                    // 更新 sp 中的最后备份时间
                    BackupPrefs().setBackupTime(
                        System.currentTimeMillis(),
                        getSourceType()
                    )

                    // The toast text depends on backupMessage.isSuccess. The new entry is then
                    // inserted at position 0, the subclass hook runs, the empty view is refreshed
                    // and the list scrolls to the top so the entry is visible.
                    GlobalScope.launch(Dispatchers.Main) {
                        baseActivity.dismissProgress()
                        MessageUtils.showShort(if (backupMessage.isSuccess) "备份成功" else "备份失败")
                        // with(FileInfoUtil) brings its toBack extension into scope, turning the
                        // File into the BackupFile type the adapter holds.
                        mAdapter.addToFirst(with(FileInfoUtil) { targetFile.toBack() })
                        onBackupFileCreated(targetFile)
                        updateEmptyView()
                        recyclerView!!.scrollToPosition(0)
                    }
                }
            }

        })
        builder.show()
    }

    /**
     * 删除当前 item 提示框
     */
    private fun showDeleteDialog(file: BackupFile) {
        if (context == null) {
            return
        }
        MaterialAlertDialog.Builder(requireContext()).run {
            setPositiveButton(
                R.string.executeDeleteAction,
                object : MaterialAlertDialog.OnButtonClickListener {
                    override fun onClick(view: View, dialog: MaterialAlertDialog) {
                        // deleteItem only starts the background delete, so the tracking event is
                        // reported before the delete result is known.
                        deleteItem(file)
                        // 上报删除操作
                        DataBackupTracker.reportManualOperList(getSourceType().name, "delete")
                    }
                })
            setNegativeCancel()
            setTitle("确定要删除吗？")
            setMessage("该操作不可恢复（坚果云支持查看历史操作）")
            show()
        }
    }

    /**
     * 强力恢复的 dialog
     */
    private fun showStrongRecoveryDialog(backup: BackupFile) {
        if (context == null) {
            return
        }
        MaterialAlertDialog.Builder(requireContext()).run {
            setPositiveButton(
                R.string.executeStrongRecoveryAction,
                object : MaterialAlertDialog.OnButtonClickListener {
                    override fun onClick(view: View, dialog: MaterialAlertDialog) {
                        baseActivity.showLoadingMessage(getString(R.string.status_recovery))
                        GlobalScope.launch(Dispatchers.IO) {
                            // The true argument selects the overwrite mode that this dialog's
                            // message describes.
                            val recoveryMessage = backupManager!!.restoreWithOption(
                                backup,
                                true
                            )
                            // 上报恢复操作
                            DataBackupTracker.reportManualOperList(getSourceType().name, "recoveryStrong")
                            // 上报强力恢复操作
                            DataBackupTracker.reportManualRecovery(getSourceType().name, true)

                            GlobalScope.launch(Dispatchers.Main) {
                                MessageUtils.showShort(recoveryMessage.msg)
                                if (recoveryMessage.isSuccess) AlbumBroadcaster.sendAutoRecoverSuccess()
                                baseActivity.dismissProgress()
                            }
                        }
                    }
                })
            setNegativeCancel()
            setTitle("确定使用强力恢复该文件到本地吗？")
            setMessage("强力恢复会使用备份数据覆盖掉现有的数据，此操作属于有风险的操作，请谨慎使用。")
            show()
        }
    }

    /**
     * This is called after every add and every delete, so the empty view follows the adapter's
     * current contents.
     */
    private fun updateEmptyView() {
        if (mAdapter.isEmpty()) {
            emptyView!!.visibility = View.VISIBLE
        } else {
            emptyView!!.visibility = View.GONE
        }
    }

    private fun deleteItem(file: BackupFile) {
        baseActivity.showLoadingResId(R.string.loading_delete)
        GlobalScope.launch(Dispatchers.IO) {
            // Deleting can mean a remote call, so it runs on the IO dispatcher; its message is
            // shown whether it succeeds or fails.
            val deleteMessage = backupManager!!.delete(file)
            GlobalScope.launch(Dispatchers.Main) {
                MessageUtils.showShort(deleteMessage.msg)
                baseActivity.dismissProgress()
                // The row is removed only on success, so a failed delete leaves the list
                // unchanged.
                if (deleteMessage.isSuccess) {
                    mAdapter.remove(file)
                }
                updateEmptyView()
            }
        }
    }

    /**
     * 查看文件信息
     */
    private fun showFileInfo(backup: BackupFile) {
        // The path line always comes first. The creation and update lines are added only when
        // their times are non-null, and the size line ends the text without a trailing newline.
        val infoBuffer = StringBuffer()
        infoBuffer.append("文件路径：" + backup.path)
        infoBuffer.append("\n")
        if (backup.createTime != null) {
            infoBuffer.append(
                "创建时间：" + DateFormatter.formatMinute(backup.createTime!!)
            )
            infoBuffer.append("\n")
        }
        if (backup.updateTime != null) {
            infoBuffer.append(
                "更新时间：" + DateFormatter.formatMinute(backup.updateTime!!)
            )
            infoBuffer.append("\n")
        }
        infoBuffer.append("文件大小：" + FileUtils.formatSizeDecimal(backup.length))

        // The text is built even when the fragment is detached; the dialog is skipped because
        // requireContext would throw.
        if (context == null) {
            return
        }
        MaterialAlertDialog.Builder(requireContext()).run {
            setPositiveKnow()
            setHelpButton("复制路径", object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    // The copied value is the full backup.path, the same text shown in the first
                    // line of the message.
                    BaseUtils.copyToClipboard(activity!!, backup.path)
                    MessageUtils.showShort("已复制文件路径到粘贴板")
                }
            })
            setTitle(backup.name)
            setMessage(infoBuffer.toString())
            show()
        }
    }

    /**
     * The default check rejects only an empty string, so a name made only of spaces passes.
     * Subclasses can override this to add their own rules.
     */
    open fun validateInputName(inputName: String): Boolean {
        return if (inputName.isEmpty()) {
            MessageUtils.showShort("输入不能为空")
            false
        } else {
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_backups, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        emptyView = view.findViewById(R.id.empty_view)

        // Each row shows the name, the decimal-formatted size and the update time of one
        // BackupFile.
        mAdapter = object : CommonAdapter<BackupFile>(activity, R.layout.item_file_list) {
            override fun convert(holder: CommonViewHolder, t: BackupFile, i: Int) {
                holder.setText(R.id.file_name, t.name)
                holder.setText(R.id.file_size, FileUtils.formatSizeDecimal(t.length))
                holder.setText(
                    R.id.file_update_time,
                    DateFormatter.formatJianguo(t.updateTime!!)
                )
            }
        }
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // getItem's result is cast to a nullable BackupFile, and showItemMenu ignores
                // null.
                showItemMenu(mAdapter.getItem(pos) as BackupFile?)
            }
        })
        recyclerView!!.setLayoutManager(LinearLayoutManager(activity))
        recyclerView!!.addItemDecoration(BaseUtils.createDivider(requireContext()))
        recyclerView!!.setAdapter(mAdapter)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list is reloaded every time the view is created, which also recreates backupManager.
        fillData()
    }

    /**
     * 启动备份
     */
    open fun startBackup(type: BackupScope) {
        // backupManager must already exist from fillData. A file is created in Auto mode and then
        // offered for renaming before it is uploaded under the given scope.
        val file = backupManager!!.createBackupFile(requireContext(), BackupMode.Auto)
        showBackupDialog(file, type)
    }

    /**
     * 备份文件创建完成后的回调
     */
    open fun onBackupFileCreated(backupFile: File) { }

    /**
     * 子 Fragment 需要实现的
     */
    abstract fun getTypeLabel(type: BackupScope): String

    /**
     * 子 Fragment 需要实现的
     */
    abstract fun createBackupManager(): BackupService

    /**
     * Called from onViewCreated and public, so it can also refresh the list later; each call
     * replaces backupManager.
     */
    fun fillData() {
        baseActivity.showLoadingMessage("加载中...")
        GlobalScope.launch(Dispatchers.IO) {
            // createBackupManager runs on the IO thread, so subclasses may do blocking setup in
            // it.
            backupManager = createBackupManager()
            val response = backupManager!!.listBackups()
            GlobalScope.launch(Dispatchers.Main) {
                baseActivity.dismissProgress()
                if (response.isSuccess) {
                    // mData is cast to List<BackupFile> without checking the element type. On
                    // failure a non-empty msg is shown and the list keeps its current data.
                    mAdapter.setData(response.mData as List<BackupFile>)
                } else {
                    if (response.msg.isNotEmpty()) {
                        MessageUtils.showShort(response.msg)
                    }
                }
                // This sets only the no-data text; the empty view's visibility is changed only by
                // updateEmptyView.
                if (response.isEmpty) {
                    emptyView!!.text = getString(R.string.tipNoData)
                }
            }
        }
    }

    /**
     * The host activity is cast to BaseActivity on every access, so a host of another type, or no
     * host, throws at the first use.
     */
    val baseActivity: BaseActivity
        get() = activity as BaseActivity
}
