/*
 * Shared base for the list controllers of ImgListActivity. It pages picture records out of
 * PicViewModel, hands each page to the activity, and carries out the batch actions of the
 * selection menu. applyFilter sets the refresh flag and offset, requests one page and observes the
 * returned LiveData with the activity as owner. The observer advances pageOffset and chooses
 * between the empty, no-more and has-more states. Batch actions (favorite, copy, delete, album,
 * select all) act on the selected records, and every one except select all ends selection mode.
 * Deletion runs through DeletePresenter, and deleting server files as well is reached only through
 * a payment check.
 */
package name.sydalia.pic.activity.tabs

import android.app.Application
import android.content.Intent
import android.view.Menu
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseApp
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ShareUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.activity.ListControl
import name.sydalia.pic.data.PicSyncManager
import name.sydalia.pic.model.PicViewModel
import name.sydalia.pic.present.BackupCondition
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.tracking.PicListTracker
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.ui.AlbumBroadcaster
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.DeletePresenter
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum
import name.sydalia.upload.server2.ServerRegistry

/**
 * ListControl 抽象基类
 *
 * 职责：
 *   - 持有 ImgListActivity 引用、ViewModel、观察者
 *   - 实现 ViewModel 数据加载和 LiveData 观察（末尾空状态判断）
 *   - 实现操作菜单处理逻辑和多选功能（删除、收藏、归档、复制、全选）
 */
abstract class AbsListControl(
        private val activity: ImgListActivity
) : ListControl {

    // 状态
    private var pageOffset = 0
    /**
     * Rows requested per page; also the offset threshold above which an empty page shows "no
     * more".
     */
    private val pageSize = 50
    /**
     * Passed to activity.onPicsLoaded so the activity can tell a refresh from an appended page.
     */
    private var isRefreshing = false
    /**
     * Becomes true on any non-empty page and false only on an empty one, so a short final page
     * still reports more data until the next load returns nothing.
     */
    private var hasMore = false
    /**
     * Flipped by the select-all menu item; updateMenu uses it to pick that item's title.
     */
    private var isSelectAll = false

    // 数据源与视图模型
    private var dataSettings = PicSettings()
    /**
     * Built directly with the application context, one instance per controller.
     */
    private val picViewModel = PicViewModel(BaseApp.appContext as Application)
    /**
     * Assigned only in applyFilter after its early returns; reading it before then, as
     * observeRecords does, throws UninitializedPropertyAccessException.
     */
    lateinit var records : LiveData<List<PicRecord>>

    // ========== ViewModel / Activity / Observer 访问 ==========

    val viewModel: PicViewModel get() = picViewModel

    /**
     * Exposes the refresh flag to subclasses.
     */
    protected var mRefresh: Boolean get() = isRefreshing

        set(refreshing) {
        this.isRefreshing = refreshing
    }

    val context: ImgListActivity get() = activity

    protected val mRecordsObserver: Observer<List<PicRecord>> get() = recordsObserver

    // ========== 默认实现 ==========

    override fun onInit() {
    }

    /**
     * Persist only on refresh loads, not on appended pages.
     */
    override fun shouldPersist(isRefresh: Boolean): Boolean = isRefresh

    /**
     * Builds a fresh list of three action names on each call.
     */
    override fun getActionNames(): List<String> {
        val list = ArrayList<String>()
        list.add("name.sydalia.action.deletePic")
        list.add("name.sydalia.action.updatePic")
        list.add("name.sydalia.action.refillPic")
        return list
    }

    override fun onNewIntent(intent: Intent) {
    }

    override fun getLayoutResId(): Int = R.menu.frag_pic_list_base

    override fun supportsSelection(): Boolean = true

    override fun isCollapsible(): Boolean = false

    override fun hasMoreData(): Boolean = hasMore

    // ========== ViewModel 数据加载 + LiveData 观察 + 末尾空状态判断 ==========

    /**
     * 移除对 records 的观察
     */
    override fun observeRecords() {
        // Detaches recordsObserver from the most recently assigned records LiveData.
        records.removeObserver(recordsObserver)
    }

    /**
     * 空状态判断逻辑：
     * - 如果 items 为空且 pageOffset 为 0，则显示"没有记录"
     * - 如果 items 为空且 pageOffset > pageSize，就显示"没有了"
     */
    private val recordsObserver = Observer<List<PicRecord>> { list ->
        pageOffset += list.size
        // The activity receives the page before hasMore is updated for it.
        activity.onPicsLoaded(list, isRefreshing)

        // pageOffset already includes this page. Pages of 50, 50 and then 0 leave offset 100,
        // which is over 50, so showNoMore runs. A first refresh returning 0 leaves offset 0, so
        // showEmpty runs. Pages of 30 and then 0, or 50 and then 0, leave 30 or 50, so neither
        // message is shown.
        if (list.isEmpty()) {
            hasMore = false
            if (pageOffset == 0) {
                // 数据为空且 offset 为 0 → 没有记录
                activity.showEmpty()
            } else if (pageOffset > pageSize) {
                // offset 超过 pageSize → 说明已经加载过多页，现在加载完毕，显示没有了
                activity.showNoMore()
            }
        } else {
            hasMore = true
        }
    }

    override fun applyFilter(isRefresh: Boolean, condition: BackupCondition) {
        // The refresh flag and offset reset take effect even if the early returns below skip the
        // query.
        isRefreshing = isRefresh
        if (isRefresh) {
            pageOffset = 0
        }
        // With no target or no start date, nothing is requested and the previous records stay
        // observed.
        val target = condition.target ?: return
        val startDate = condition.startDate ?: return
        val server = target.key

        // Once a target and start date exist, endDate must be non-null, or !! throws.
        val endDate = condition.endDate!!
        // The page starts at the accumulated offset; for example, after two full pages the third
        // request uses offset 100 and size 50.
        records = picViewModel.filterPage(pageSize, pageOffset, server, startDate, endDate)
        records.observe(activity, recordsObserver)
    }

    override fun updateMenu(isSelectMode: Boolean, hasSelection: Boolean, menu: Menu) {
        val delete = menu.findItem(R.id._id_patch_delete)
        val copy = menu.findItem(R.id._id_patch_copy)
        val markFav = menu.findItem(R.id._id_patch_fav)
        val selectAll = menu.findItem(R.id._id_patch_select_all)
        val optionMenu = menu.findItem(R.id.btn_option_menu)
        val album = menu.findItem(R.id._id_patch_album)

        // Batch items appear only in selection mode with at least one record selected.
        val visible = isSelectMode && hasSelection

        delete.isVisible = visible
        copy.isVisible = visible
        markFav.isVisible = visible
        selectAll.isVisible = visible
        album.isVisible = visible
        markFav.setTitle(R.string.mark_fav)

        // While select-all is active, the same item offers to cancel it.
        if (isSelectAll) {
            selectAll.setTitle(R.string.title_cancel_select_all)
        } else {
            selectAll.setTitle(R.string.title_select_all)
        }

        // 菜单按钮：仅在非选择模式可见
        optionMenu.setVisible(!isSelectMode)

        // mutate gives this icon its own drawable state, so tinting it does not recolor other uses
        // of the same resource; a missing icon leaves null.
        val filter = delete.icon?.mutate()
        filter?.setTint(activity.getResources().getColor(R.color.colorPrimary))
        delete.setIcon(filter)
    }

    /**
     * 处理操作菜单选择
     */
    override fun onMenuItemSelected(itemId: Int, selectedRecords: List<PicRecord>) {
        // Item ids not listed here are ignored.
        when (itemId) {
            R.id._id_patch_fav -> {
                // In the base class isFavoriteMode is false, so the records are marked as
                // favorites; a subclass returning true unmarks them instead.
                updateFavorite(selectedRecords, !isFavoriteMode())
                PicListTracker.reportPatchOper("favorite")
            }
            R.id._id_patch_copy -> {
                copyLinks(selectedRecords)
                PicListTracker.reportPatchOper("copy")
            }
            R.id._id_patch_delete -> {
                confirmDelete(selectedRecords)
                PicListTracker.reportPatchOper("delete")
            }
            R.id._id_patch_merge -> {
                ImgListActivity.startActivity(activity, 1)
            }
            R.id._id_patch_select_all -> {
                // Only the flag and the activity are updated here; the menu title changes on the
                // next updateMenu.
                isSelectAll = !isSelectAll
                setLoading(isSelectAll)
                PicListTracker.reportPatchOper("selectAll")
            }
            R.id.btn_option_menu -> {
                activity.startSelection()
                PicListTracker.reportListSelect("menu")
            }
            R.id._id_patch_album -> {
                addToAlbum(selectedRecords)
                PicListTracker.reportPatchOper("album")
            }
        }
    }

    private fun setLoading(selectAll: Boolean) {
        activity.setSelectAllFlag(selectAll)
    }

    private fun updateFavorite(selectedRecords : List<PicRecord>, favorite: Boolean) {
        // 在 IO 线程写库，完成后切回主线程刷新界面
        GlobalScope.launch(Dispatchers.IO) {
            for (it in selectedRecords) {
                // The record objects are changed in place, so the same instances reach
                // updateRecord and syncRecords.
                it.isFavorite = favorite
                DbService.instanceFromApp.picRecordDao.update(it)

            }
            // The main-thread work starts only after every database update in the loop has
            // finished.
            GlobalScope.launch(Dispatchers.Main) {
                for (it in selectedRecords) {
                    activity.updateRecord(it)
                }

                if (favorite) {
                    MessageUtils.showShort("已收藏 ${selectedRecords.size} 个记录")
                } else {
                    MessageUtils.showShort("已取消收藏 ${selectedRecords.size} 个记录")
                }
                PicSyncManager.syncRecords(selectedRecords)
                activity.setSelectionMode(false)
            }
        }
    }


    /**
     * Both outcomes are ignored; no action follows a local deletion.
     */
    class DeleteRecordCallback : UploadCallback {

        override fun onFail(msg: String?) {
        }

        override fun onSuccess(msg: String?) {
        }
    }


    private fun copyLinks(selectedRecords: List<PicRecord>) {
        // The format chosen in settings shapes the shared text and names the links in the
        // snackbar.
        val format = dataSettings.getFormatType()
        val text = PicUtils.buildShareText(selectedRecords, format)
        PicPanelTracker.reportCopyPatch("listPatch")

        BaseUtils.copyToClipboard(activity, text)

        val rvList = activity.findViewById<RecyclerView>(R.id.rvList)
        MessageUtils.showSnackbarAction(rvList,
                "已拷贝${selectedRecords.size}个 ${format.name} 链接到粘贴板",
                activity.getString(R.string.share)) {
            // The share action reuses the exact text that was copied.
            ShareUtils.shareTextByChooser(activity, text)
            PicPanelTracker.reportPanelShare("snackShareListPatch")
        }
        // Selection mode ends immediately, without waiting for the snackbar.
        activity.setSelectionMode(false)
    }

    private fun confirmDelete(selectedRecords: List<PicRecord>) {
        val builder = MaterialAlertDialog.Builder(activity)
        // Stays true only if every selected record's server is an extra server; an empty selection
        // stays true.
        var pureExtra = true
        for (it in selectedRecords) {
            val server = it.picServer()
            // Each record's server must be non-null, or !! throws.
            if (!ServerRegistry.isExtra(server!!)) {
                pureExtra = false
            }
        }

        builder.setTitle("确定要删除这${selectedRecords.size}张图片吗？")
        builder.setMessage("此操作不可恢复，会删除存储在图床上面的文件，同时删除本地图片记录（牛图、搜狗不支持删除云端图片）")
        builder.setPositiveButton(R.string.delete) { view, dialogIn ->
            activity.setSelectionMode(false)
            // The plain delete button never removes files from the server.
            deleteRecords(selectedRecords, false)
        }

        // The paid "delete both" button is offered only when at least one record is on a non-extra
        // server.
        if (!pureExtra) {
            builder.setHelpButton(R.string.delete_both, PayClickListener(selectedRecords))
        }
        builder.setNegativeCancel()
        builder.show()
    }

    /**
     * 删除完成后的结果处理：
     * - 全部成功：提示已删除
     * - 部分失败：给用户选择（重试 / 删除本地记录）
     */
    private fun handleDeleteResult(result: DeletePresenter.DeleteResult, includeServer: Boolean) {
        // Succeeded records are persisted and the refill broadcast is sent even after a partial
        // failure.
        activity.persistSuccessList(result.getSucceededRecords())
        AlbumBroadcaster.sendRefillPic()
        if (result.isAllSucceeded()) {
            MessageUtils.showShort("已删除")
            return
        }

        val builder = MaterialAlertDialog.Builder(activity)
        builder.setTitle("${result.failureCount()}张图片删除失败")
        builder.setMessage(result.buildMessage())
        // A retry resends only the failed records with the same includeServer flag, which can
        // bring this dialog back again.
        builder.setPositiveButton("重试") { view, dialogIn ->
            deleteRecords(result.getFailedRecords(), includeServer)
        }
        builder.setHelpButton("删除本地记录") { view, dialogIn ->
            val callback = DeleteRecordCallback()
            val deletePresenter = DeletePresenter(activity)
            // Removes the local records of the failed items only.
            deletePresenter.confirmDeleteList(result.getFailedRecords().toMutableList(), callback)
        }
        builder.setNegativeButton(R.string.cancel)
        builder.show()
    }

    private fun addToAlbum(selectedRecords: List<PicRecord>) {
        val albumDao = DbService.instanceFromApp.albumDao
        // The activity is the lifecycle owner; the albums are read once per tap. An empty album
        // list asks the user to create a category first.
        val albumsData = albumDao.observeAll()
        albumsData.observe(activity, object : Observer<List<XAlbum>> { override fun onChanged(albums: List<XAlbum>) {
            albumsData.removeObserver(this)
            if (albums != null && albums.isEmpty()) {
                MessageUtils.showShort("请先在分类页面创建分类")
            } else {
                DialogUtils.showListDialog(
                        activity,
                        albums!!,
                        { v ->
                            activity.albumPatch(v!!, selectedRecords) { obj ->
                                MessageUtils.showShort("已加入 ${selectedRecords.size} 个图片到 ${v.name}")
                                // Selection ends only when albumPatch reports completion.
                                activity.setSelectionMode(false)
                            }
                        },
                        "选择分类"
                )
            }
        } })


    }

    /**
     * The result returns through handleDeleteResult, which may call this method again for a retry.
     */
    private fun deleteRecords(selectedRecords: List<PicRecord>, includeServer: Boolean) {
        val deletePresenter = DeletePresenter(activity)
        deletePresenter.deletePatch(
                selectedRecords.toMutableList(),
                ValueCallback { deleteResult ->
                    handleDeleteResult(deleteResult!!, includeServer)
                },
                includeServer
        )
    }

    /**
     * 是否处于收藏模式（子类可重写）
     */
    open fun isFavoriteMode(): Boolean = false

    /**
     * 付费弹窗点击回调
     */
    inner class PayClickListener(private val list: List<PicRecord>) : MaterialAlertDialog.OnButtonClickListener {
        override fun onClick2(view: View, dialog: MaterialAlertDialog) {
            // The server-side delete waits for the payment check result.
            PayCenterV3.getInstance().checkAndOpenPay(activity, PayResultCallback())
        }

        inner class PayResultCallback : ValueCallback<Boolean> {
            override fun accept(payed: Boolean) {
                // Without payment nothing happens, and selection mode stays on.
                if (payed!!) {
                    activity.setSelectionMode(false)
                    deleteRecords(list, true)
                }
            }
        }
    }

}
