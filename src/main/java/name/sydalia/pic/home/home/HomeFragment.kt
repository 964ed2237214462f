/*
 * Home screen that takes images from the album picker, camera, shared intents or pasted links,
 * passes them to ImageSharePresenter for upload, and shows recent uploads from the local database.
 * Upload callbacks arrive through the ImageShareView methods. Each task gets a ProgressView inside
 * llProgress, and the recent grid is refreshed afterwards. EventCenter events delete, reload or
 * back up records. Widgets and the adapter are set up in onCreateView, but the presenters are
 * created in onActivityCreated, so any code that uses imagePresenter, permissionHelper or
 * backupPresenter must run after that.
 */
package name.sydalia.pic.home.home

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalia.recycleAdapter.CommonAdapter
import com.sydalia.recycleAdapter.CommonViewHolder
import com.sydalia.recycleAdapter.OnItemClickListener
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.SelectionCreator
import com.zhihu.matisse.engine.impl.GlideEngine
import com.orhanobut.logger.Logger
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseApp
import name.sydalia.base.AppBroadcaster
import name.sydalia.base.BaseUtils
import name.sydalia.base.DrawableUtil
import name.sydalia.base.MessageUtils
import name.sydalia.base.PermissionHelper
import name.sydalia.base.ToastUtils
import name.sydalia.base.ViewModelFragment
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.BaseUtils.dpToPx
import name.sydalia.base.event.EventCenter
import name.sydalia.base.event.GEvent
import name.sydalia.pic.R
import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.home.MainVM
import name.sydalia.pic.home.dashboard.DashboardViewModel
import name.sydalia.pic.present.BackupPresenter
import name.sydalia.pic.present.ImageSharePresenter
import name.sydalia.pic.present.UploadResultPresenter
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.tracking.CommonTracker
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.ui.PicUtils
import name.sydalia.pic.ui.SpUtils
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.file.UploadManager2
import name.sydalia.upload.file.UploadTask
import name.sydalia.upload.util.PathInfo
import name.sydalia.upload.view.ProgressView

/**
 * Implements ImageShareView so the upload presenter can report progress, errors and success back
 * to this fragment.
 */
class HomeFragment : ViewModelFragment<HomeViewModel>(), ImageSharePresenter.ImageShareView {

    /**
     * Created in onActivityCreated with this fragment as its view; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imagePresenter: ImageSharePresenter

    /**
     * Taken from the activity's ViewModel store, so the tab state is shared with the host
     * activity.
     */
    private lateinit var vmMain: MainVM

    private lateinit var recentAdapter: CommonAdapter<PicRecord>

    private lateinit var permissionHelper: PermissionHelper

    private lateinit var backupPresenter: BackupPresenter

    /**
     * Read only when reporting upload success, for the format name and the auto-title flag.
     */
    private var pictureState = PicSettings()

    private val logTag = "MainActivity"

    /**
     * Null if the fragment had no activity at onCreateView; showRecordDetail dereferences it with
     * !!, while the other callers skip it.
     */
    private var recordHelper: UploadResultPresenter? = null

    /**
     * Holds the LiveData being observed, so a reload can detach the previous query before
     * attaching a new one.
     */
    private var recentRecords: LiveData<*>? = null

    // Widgets
    private lateinit var tvTitle: TextView
    private lateinit var toolbar: androidx.appcompat.widget.Toolbar
    private lateinit var tvRecentPoint: TextView
    private lateinit var btAdd: View
    private lateinit var llMenu: View
    private lateinit var rvRecentList: RecyclerView
    private lateinit var rlRecentTitle: RelativeLayout
    private lateinit var rlMainContent: RelativeLayout
    private lateinit var llProgress: LinearLayout


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vmMain = ViewModelProvider(activity as ViewModelStoreOwner).get(MainVM::class.java)
        val vmMenu = ViewModelProvider(activity as ViewModelStoreOwner).get(DashboardViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        recordHelper = activity?.let { UploadResultPresenter(it) }
        tvTitle = view.findViewById(R.id.tvTitle)
        toolbar = view.findViewById(R.id.toolbar)
        llMenu = view.findViewById(R.id.llMenu)
        val tvTitleDesc: TextView = view.findViewById(R.id.tvTitleDesc)
        tvRecentPoint = view.findViewById(R.id.tvRecentPoint)
        rlRecentTitle = view.findViewById(R.id.rlRecentTitle)
        val tvRecentTitle: TextView = view.findViewById(R.id.tvRecentTitle)
        rvRecentList = view.findViewById(R.id.rvRecentList)
        val tvWatchMore: TextView = view.findViewById(R.id.tvWatchMore)
        llProgress = view.findViewById(R.id.llProgress)
        btAdd = view.findViewById(R.id.btAdd)
        rlMainContent = view.findViewById(R.id.rlMainContent)

        // initRecentList must run before loadRecentRecords, because the query's observer writes
        // directly into recentAdapter.
        bindListeners(view)
        setAppTitle()
        initToolbar()

        initRecentList()
        loadRecentRecords()

        return view
    }

    /**
     * 绑定监听器
     */
    private fun bindListeners(view: View) {
        btAdd.setOnClickListener {
            openAlbum("AppActionButton")
        }
        llMenu.setOnClickListener {
            getViewModel().setShowFlag()
            CommonTracker.reportHomeFragment("toggle_menu")
        }

        // Shortcut action strings map to the album, camera or link flow; any other string is
        // ignored.
        getViewModel().observeAction(viewLifecycleOwner) {
            when (it) {
                "name.sydalia.action.album" -> {
                    openAlbum("ShortCutAlbum")
                }
                "name.sydalia.action.camera" -> {
                    openCamera("ShortCutCamera")
                }
                "name.sydalia.action.link" -> {
                    showLinkInputDialog("ShortCutLink")
                }
            }
        }

        // Uses the fragment itself as owner. A true value replays a tap on the add button, so it
        // follows the same album path.
        getViewModel().observeDoneFlag(this) {
            if (it){
                btAdd.performClick()
            }
        }

        // The bound reference is taken when data arrives, so imagePresenter must exist by then;
        // null intent data is skipped.
        getViewModel().observeIntentData(viewLifecycleOwner) {
            it?.let(imagePresenter::handleShareIntent)
        }
    }


    private fun reportAction(action: String) {
        activity?.let {
            CommonTracker.reportHomeFragment(action)
        }
    }

    /**
     * Removes the local record that matches a server image URL. The lookup and delete run on IO,
     * and the result is shown on the main thread. A null or empty URL returns at once.
     */
    private fun deleteServerRecord(imgUrl: String?) {
        if (imgUrl.isNullOrEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val record = DbService.instanceFromApp.picRecordDao.getByUrl(imgUrl)
            // deleteLine is null when no record has this URL; otherwise it is the row count
            // returned by the DAO delete.
            val deleteLine = record?.let { DbService.instanceFromApp.picRecordDao.delete(it) }
            GlobalScope.launch(Dispatchers.Main) {
                Logger.t(logTag).d("del success $record")
                // Only a positive count counts as a deletion; null or zero leads to the
                // no-local-record message.
                if (deleteLine != null && deleteLine > 0) {
                    MessageUtils.showShort("已同步删除本地记录 ")
                    // The shown item is found by URL; temp is null when the grid does not hold it.
                    val temp = recentAdapter.dataList.firstOrNull { it.url == imgUrl }
                    recentAdapter.remove(temp)
                } else {
                    SpUtils.showMessage("本地无记录")
                }
            }
        }
    }

    /**
     * Each check is independent and compares against a fixed action string. A match means the
     * event is non-null, so the !! below cannot hit null. The extra is cast to the type each
     * action expects, and any other payload type throws ClassCastException.
     */
    private fun onEventReceived(event: GEvent?) {

        if (event?.action == "name.sydalia.action.deletePic") {
            recentAdapter.remove(event!!.extra as PicRecord)
            refreshRecentVisibility()
        }

        if (event?.action == "name.sydalia.action.deleteServerPic") {
            val imgUrl = event!!.extra as String
            deleteServerRecord(imgUrl)
        }

        if (event?.action == "name.sydalia.action.refillPic") {
            loadRecentRecords()
        }

        if (event?.action == "name.sydalia.action.userDataChange") {
            val changedEvent = event!!.extra as AppBroadcaster.DataChangeEvent
            // A data change triggers a backup only when auto backup is on in BackupPrefs;
            // otherwise the method returns here.
            if (!BackupPrefs().isAutoBackup()) {
                return
            }
            backupPresenter.backup("auto", changedEvent.element)
        }

        if (event?.action == "name.sydalia.action.autoRecoverSuccess") {
            loadRecentRecords()
            reportAction("afterRecovery")
        }

    }

    /**
     * Maps the request code from PermissionHelper to the action that was waiting: 200 replays the
     * presenter's pending share intent if one exists, 201 opens the album and 202 the camera. Any
     * other code does nothing.
     */
    private fun handlePermissionResult(action: Int) {
        if (action == 200) {
            if (imagePresenter.shareIntent != null) {
                imagePresenter.handleShareIntent(imagePresenter.shareIntent!!)
            }
            return
        }

        if (action == 201) {
            Logger.d("AppInner")
            openAlbum("AppInner")
            return
        }

        if (action == 202) {
            openCamera("AppInnerCamera")
        }

    }

    /**
     * Kept in a field so the same instance given to EventCenter.observe can be removed in
     * onDestroyView.
     */
    private val eventObserver = Observer<GEvent> {
        onEventReceived(it)
    }

    private fun initRecentList() {
        this.recentAdapter = object : CommonAdapter<PicRecord>(activity, R.layout.item_home_recent_list) {

            override fun convert(holder: CommonViewHolder?, record: PicRecord?, position: Int) {
                // Three square columns share the measured width minus two 12dp gaps. With a 1080px
                // list and dpToPx(12) = 36, each cell is (1080 - 72) / 3 = 336px. This relies on
                // rvRecentList already being measured.
                val w = (rvRecentList.measuredWidth - dpToPx(12) * 2) / 3
                holder?.itemView?.layoutParams?.width = w
                holder?.itemView?.layoutParams?.height = w
                PicUtils.showThumbnail(record, holder!!.findView(R.id.ivImg) as ImageView)
                val ll = holder.findView(R.id.llMore) as LinearLayout
                ll.background = DrawableUtil.createDefaultSelector()
                ll.setOnClickListener(MoreClickListener)

            }

        }
        // The column count must match the divisor 3 used for the cell width above.
        val manager = GridLayoutManager(activity, 3)
        rvRecentList.layoutManager = manager
        recentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {

                PicPanelTracker.reportRecentClick()
                val record = recentAdapter.getItem(position) as PicRecord
                showRecordDetail(record, null)
            }
        })
        rvRecentList.adapter = recentAdapter
    }

    /**
     * 展示最近 7 天的上传记录
     */
    private fun loadRecentRecords() {
        // The cutoff is now minus 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
        val minDate = Date(System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000L)
        val records =
            DbService.getOrCreateInstance(BaseApp.appContext).picRecordDao.observeSince(minDate)
        // Observers are tied to the activity, not the view. Without this removal, every reload
        // would leave another observer writing into the adapter.
        recentRecords?.removeObservers(activity as BaseActivity)
        recentRecords = records

        // At most recentLimit records are shown: with 10 results, subList(0, 6) keeps indices 0 to
        // 5; with 4, all four are set.
        records.observe(activity as BaseActivity, {

            if (it.size > recentLimit) {
                recentAdapter.setData(it.subList(0, recentLimit))
            } else {
                recentAdapter.setData(it)
            }
            recentAdapter.notifyDataSetChanged()
            refreshRecentVisibility()
        })
    }

    private fun openAlbum(action: String) {
        openMatisse()
        CommonTracker.reportHomeFragment("select_pic", action)
    }

    private fun openCamera(action: String) {
        imagePresenter.requestPickImage()
        PicPanelTracker.reportUploadClick(action)
    }

    /**
     * MainActivity calls this on the camera's RESULT_OK for request 10002.
     */
    fun uploadCameraShot() {
        imagePresenter.uploadCameraShot()
    }

    private fun setTitleText(title: CharSequence) {
        toolbar.title = ""
        tvTitle.text = title
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setAppTitle() {
        // Posted to the view's queue, so the title is set after onCreateView returns.
        tvTitle.post(Runnable {
            val appTitle = getString(R.string.app_name)
            setTitleText(appTitle)
        })
    }


    private fun initToolbar() {
        toolbar.inflateMenu(R.menu.menu_recent_list)
        // Every item click is consumed by returning true, but only m_watchMore acts: it opens
        // ImgListActivity with 0 and sends two tracking events.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.m_watchMore) {
                activity?.let {
                    ImgListActivity.startActivity(it, 0)
                }
                PicPanelTracker.reportList("recent")
                CommonTracker.reportHomeFragment("watch_more")
            }
            true
        }
    }


    private fun openMatisse() {
        // Builds an image-only picker with in-picker capture, up to 200 selections, portrait
        // orientation and original-size export; the selection comes back through pickerLauncher.
        val matisse = Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .showSingleMediaType(true)
            .capture(true)
            .maxSelectable(200)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
        // The camera and link menu entries reuse the shortcut flows; returning false leaves any
        // other id unhandled.
        matisse.setMenu(R.menu.menu_album, object : SelectionCreator.OnMenuItemClickListener {
            override fun onMenuItemClick(itemId: Int): Boolean {
                if (itemId == R.id.action_camera) {
                    openCamera("AppInnerCamera")
                    CommonTracker.reportHomeFragment("album_camera")
                    return true
                } else if (itemId == R.id.action_link) {
                    showLinkInputDialog("AppInnerLink")
                    CommonTracker.reportHomeFragment("album_link")
                    return true
                }
                return false
            }
        })
        matisse
            .imageEngine(GlideEngine())
            .setOnSelectedListener(SelectListener)
            .showSingleMediaType(true)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .setOnCheckedListener(CheckListener)
            .forResult(pickerLauncher)
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started.
     */
    private val pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != RESULT_OK) return@registerForActivityResult
        val result = it.data
        val uriList = Matisse.obtainResult(result!!)
        val pathList = Matisse.obtainPathResult(result)

        // URIs and paths are paired by index, so pathList must be at least as long as uriList. Two
        // picks give PathInfo(path[0], uri[0]) and PathInfo(path[1], uri[1]).
        var i = 0
        val list = ArrayList<PathInfo>()
        for (uri in uriList) {
            val pathInfo = PathInfo()
            pathInfo.path = pathList[i]
            pathInfo.uri = uri
            list.add(pathInfo)
            i++
        }
        imagePresenter.parseAlbumUri(list)
    }

    private fun showLinkInputDialog(action: String) {
        PicPanelTracker.reportUploadClick(action)
        // Dismiss on click is off, so the dialog stays open and bad input can be corrected in
        // place.
        val dialog = InputDialog.InputDialogBuilder(requireContext())
            .setHint("请粘贴图片链接地址")
            .setDismissOnClick(false)
            .setCancelDefault()
            .setMaxLines(30)
            .setPositiveText(R.string.allow)
            .setConfirmListener(object: InputDialog.OnConfirmListener{
                override fun onConfirm(inputText: String, tipView: InputTipView, dialog: MaterialAlertDialog) {
                    // When parseLinks finds no URL, a tip appears and the dialog stays open.
                    // Otherwise it closes and all parsed URLs are sent for upload together.
                    val urlList = BaseUtils.parseLinks(inputText)
                    if (urlList.isEmpty()){
                        tipView.setTip("请输入正确的图片链接")
                    }else{
                        dialog.dismiss()
                        imagePresenter.uploadByLinkUrl(urlList)
                    }

                }
            })
            .show()
    }

    /**
     * Requires recordHelper to be non-null; the current grid list is passed along with the chosen
     * record.
     */
    private fun showRecordDetail(
        defaultRecord: PicRecord,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        recordHelper!!.showRecord(defaultRecord, true, recentAdapter.dataList)
        recordHelper!!.showBottomSheet(dismissListener)
    }


    /**
     * Caps the grid in loadRecentRecords and sets the eviction point in updateRecentList.
     */
    private val recentLimit = 6

    //region utils
    override fun onUploadCompleted() {
        dismissProgress()
    }

    /**
     * 在容器中渲染一个进度显示条
     */
    override val progressView: ProgressView get() {
        val progressView = ProgressView(requireContext())
        llProgress.addView(progressView)
        return progressView
    }


    private fun refreshRecentVisibility() {
        // The title row is always shown; the placeholder text and the grid take turns depending on
        // whether the adapter has data.
        rlRecentTitle.visibility = View.VISIBLE
        if (recentAdapter.dataList.isNullOrEmpty()) {
            tvRecentPoint.visibility = View.VISIBLE
            rvRecentList.visibility = View.GONE
        } else {
            tvRecentPoint.visibility = View.GONE
            rvRecentList.visibility = View.VISIBLE
        }
    }

    private fun updateRecentList(records: List<PicRecord>) {
        // Emptiness is captured before adding, so a first upload into an empty grid still triggers
        // a full reload.
        val isEmpty = recentAdapter.isEmpty()
        // A single record is patched in locally: with 6 items shown, index 5 is removed before
        // adding, so the count stays at recentLimit.
        if (records.size == 1) {
            if (recentAdapter.itemCount >= recentLimit) {
                recentAdapter.removeAt(recentLimit - 1)
            }
            recentAdapter.add(records)
        }
        rvRecentList.scrollToPosition(0)
        // Batches of several records, or a grid that was empty, are reloaded from the database
        // instead.
        if (isEmpty || records.size > 1) loadRecentRecords()
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with EventCenter.observe in onActivityCreated, so events stop reaching the
        // fragment once its view is gone.
        EventCenter.removeObserver(eventObserver)
    }

    override fun onResume() {
        super.onResume()
        vmMain.switchTab(MainVM.Tab.Home)
    }

    //region upload callback

    override fun onUploadProgress(task: UploadTask, index: Int, msg: String) {
        // The task's progress view is nullable, so updates are dropped when none is attached.
        val progress = task.progressView
        progress?.setProgress(index)
        progress?.setText(getString(R.string.progress_info) + " " + msg)
    }

    override fun onUploadMessage(task: UploadTask, msg: String) {
        val progress = task.progressView
        progress?.showMessage(msg)
    }

    override fun onUploadError(task: UploadTask, error: PicUploadError) {
        PicPanelTracker.reportUploadFail(error)
        val progress = task.progressView
        // Close and retry are offered only when both a message and a view exist. Close removes the
        // bar and drops the task from UploadManager2; retry restarts the same task.
        if (error.msg != null && progress != null) {
            progress.showError(error.msg!!, object : ProgressView.ProgressCallback {
                override fun onClose() {
                    llProgress.removeView(progress)
                    UploadManager2.getInstance().removeTask(task)
                }

                override fun onRetry() {
                    UploadManager2.getInstance().start(task)
                }

            })
        }
        // For multi-file tasks that already saved some records, the grid is reloaded so those
        // partial results appear.
        if (task.hasMultiple() && task.getPicRecords().isNotEmpty()) {
            loadRecentRecords()
        }
    }

    override fun onFileProgress(task: UploadTask, file: String, msg: String) {
        val progress = task.progressView
        progress?.resetState()
        progress?.showImage(file)
        progress?.setText(getString(R.string.uploading) + " " + msg)
    }

    /**
     * list must not be empty, because list[0] is read for the detail sheet and for tracking.
     */
    override fun onUploadSuccess(task: UploadTask, list: List<PicRecord>) {
        val progress = task.progressView
        progress?.showSuccess(getString(R.string.upload_success))
        updateRecentList(list)
        recordHelper?.copyLinks(rlMainContent, list)
        // After 300 ms the bar is removed. A multi-file task shows a summary only for non-VIP
        // users; a single upload opens the detail sheet for its record.
        progress?.postDelayed({
            llProgress.removeView(progress)
            if (task.hasMultiple()) {
                if (!PicUtils.isVip()) {
                    recordHelper?.showUploadSuccess(list, task, rlMainContent)
                }
            } else {
                showRecordDetail(list[0])
            }
        }, 300)

        GlobalScope.launch(Dispatchers.IO) {
            PicPanelTracker.reportUploadSuccess(
                list[0],
                SpUtils.isPreviewEnabled(),
                pictureState.getFormatType().name,
                task,
                false,
                pictureState.isAutoTitle()
            )
        }
    }


    override fun showToast(msg: String) {
        showLoadingMessage(msg)
    }

    //endregion

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The helper must exist before the presenter, which takes it as an argument; permission
        // results come back through handlePermissionResult.
        permissionHelper = PermissionHelper(requireActivity(), object : PermissionHelper.PermissionResultCallback { override fun onResult(request: Int) = handlePermissionResult(request) })
        imagePresenter = ImageSharePresenter(requireActivity(), permissionHelper, this)
        backupPresenter = BackupPresenter(requireActivity())
        // Passes the current auto-backup preference to the presenter's start-up check.
        backupPresenter.checkAutoBackupOnStart(BackupPrefs().isAutoBackup())
        EventCenter.observe(eventObserver)
    }
}
