/*
 * Runs the home screen: a title, a three-column grid of at most six recent picture records, a
 * "watch more" link showing the total record count, and a column of progress views, one per upload
 * task. New pictures come from the Matisse picker result, the camera or pasted links, and all go
 * to ImagePresenter. ImagePresenter reports back through the UploadListener callbacks near the
 * end, and each successful upload is merged into the grid and then opened in a detail dialog. Room
 * LiveData queries keep the grid and the count current. EventBus messages handle deletions,
 * refills and recovery, and activity-scoped view models deliver shortcut actions, add-button
 * clicks and new intents.
 */
package name.sydalia.pic.home.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalia.recycleAdapter.CommonViewHolder
import com.sydalia.recycleAdapter.OnItemClickListener
import com.sydalia.recycleAdapter.QuickAdapter
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseApp
import name.sydalia.base.BaseEventUtils
import name.sydalia.base.DrawableHelper
import name.sydalia.base.PermissionHelper
import name.sydalia.base.ToastUtil
import name.sydalia.base.UrlParser
import name.sydalia.base.dialog.CommonDialog
import name.sydalia.base.dialog.InputDialogBuilder
import name.sydalia.base.dialog.InputDialogListener
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dip2px
import name.sydalia.base.event.BusEvent
import name.sydalia.base.event.EventBus
import name.sydalia.pic.R
import name.sydalia.pic.activity.BaseMainFragment
import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.activity.ImgSlideActivity
import name.sydalia.pic.analytics.Analytics2
import name.sydalia.pic.analytics.EventTracker
import name.sydalia.pic.home.MainViewModel
import name.sydalia.pic.presenter.BackupPresenter
import name.sydalia.pic.presenter.ImagePresenter
import name.sydalia.pic.presenter.PicEventLogger
import name.sydalia.pic.presenter.PictureHelper
import name.sydalia.pic.setting.UploadSettings
import name.sydalia.pic.util.AdvanceHelper
import name.sydalia.pic.util.AppPrefs
import name.sydalia.upload.dao.AppDatabase
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.file.UploadFile
import name.sydalia.upload.task.UploadManager
import name.sydalia.upload.task.UploadTask
import name.sydalia.upload.view.ProgressView
import java.util.Date

class HomeFragment : BaseMainFragment<HomeViewModel>(), ImagePresenter.UploadListener {

    /**
     * Shows at most maxRecentCount records. loadRecentPics trims longer query results, and
     * showUploadResult drops the last item before adding a single new record.
     */
    private lateinit var mRecentAdapter: QuickAdapter<PicRecord>
    /**
     * Last total reported by the countAll query in initTitle; it is written there and nowhere else
     * in this class.
     */
    private var watchCount: Int = 0
    /**
     * Read only when logging a successful upload, for the current upload type and options.
     */
    private var uploadSettings = UploadSettings()

    /**
     * Created in onCreateView when an activity is attached; showRecordDialog dereferences it with
     * !!, so it must be set before any record dialog opens.
     */
    private var pictureHelper: PictureHelper? = null
    private lateinit var mImagePresenter: ImagePresenter
    private lateinit var mPermissionHelper: PermissionHelper
    private lateinit var mBackupPresenter: BackupPresenter

    private lateinit var tvTitle: TextView
    private lateinit var llMenu: View
    private lateinit var tvRecentPoint: TextView
    private lateinit var rlRecentTitle: RelativeLayout
    private lateinit var rvRecentList: RecyclerView
    private lateinit var tvWatchMore: TextView
    private lateinit var llProgress: LinearLayout
    private lateinit var tvActionAdd: View
    private lateinit var rlMainContent: RelativeLayout

    private val logTag = "MainActivity"

    /**
     * Six items fill exactly two rows of the three-column grid set up in initRecentList.
     */
    private val maxRecentCount = 6

    /**
     * Holds the current recent-pictures query so that the next loadRecentPics call can detach its
     * observers before observing a new one.
     */
    private var recentLiveData: LiveData<*>? = null

    private lateinit var vmMain: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment shares the MainViewModel instance the activity
        // and its other fragments use.
        vmMain = ViewModelProvider(activity as ViewModelStoreOwner).get(MainViewModel::class.java)
        // The permission callback only forwards the request code; handleImageSource decides what
        // to resume after permission is granted.
        mPermissionHelper = PermissionHelper(requireActivity(), object : PermissionHelper.OnPermissionResult {
            override fun onResult(requestCode: Int) {
                handleImageSource(requestCode)
            }
        })
        mImagePresenter = ImagePresenter(requireActivity(), mPermissionHelper, this)
        // Backup starts enabled only when ImagePresenter already reports a logged-in user.
        mBackupPresenter = BackupPresenter(requireActivity()).apply {
            this.setEnabled(mImagePresenter.isLoggedIn())
        }

        // busObserver is a property initializer, so it already exists when onCreate runs. The
        // registration is paired with the unregister call in onDestroy, not with the view
        // lifecycle, so events still arrive while the view is torn down.
        EventBus.register(busObserver)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 初始化ViewModel
        viewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(HomeViewModel::class.java)
        // Fetched again from the same activity store, which returns the same instance obtained in
        // onCreate.
        vmMain = ViewModelProvider(activity as ViewModelStoreOwner).get(MainViewModel::class.java)

        val root = inflater.inflate(R.layout.main_activity_home, container, false)
        pictureHelper = activity?.let { PictureHelper(it) }
        tvTitle = root.findViewById(R.id.tvTitle)
        llMenu = root.findViewById(R.id.llMenu)
        val tvTitleDesc: TextView = root.findViewById(R.id.tvTitleDesc)
        tvRecentPoint = root.findViewById(R.id.tvRecentPoint)
        rlRecentTitle = root.findViewById(R.id.rlRecentTitle)
        val tvRecentTitle: TextView = root.findViewById(R.id.tvRecentTitle)
        rvRecentList = root.findViewById(R.id.rvRecentList)
        tvWatchMore = root.findViewById(R.id.tvWatchMore)
        llProgress = root.findViewById(R.id.llProgress)
        tvActionAdd = root.findViewById(R.id.btAdd)
        rlMainContent = root.findViewById(R.id.rlMainContent)

        // All views must be bound before this call, because the listeners and observers touch
        // tvWatchMore, tvActionAdd and llMenu.
        bindListeners(root)

        initTitle()
        initRecentList()
        loadRecentPics()
        trackEvent("mainCreate")
        return root
    }

    private fun bindListeners(view: View) {
        // Opens the full list starting at offset 0 and logs the entry point as "recent".
        tvWatchMore.setOnClickListener {
            activity?.let { a ->
                val offset = 0
                ImgListActivity.start(a, offset)
            }
            Analytics2.logOpenList("recent")
            EventTracker.logEvent("watch_more")
        }

        tvActionAdd.setOnClickListener {
            openPicker("AppActionButton")
        }

        llMenu.setOnClickListener {
            viewModel.toggleMenu()
            EventTracker.logEvent("toggle_menu")
        }

        // 监听ShortCut/Action事件
        viewModel.observeShortcutAction(viewLifecycleOwner, Observer<String> { action ->
            when (action) {
                "org.example.action.album" -> openPicker("ShortCutAlbum")
                "org.example.action.camera" -> takePhoto("ShortCutCamera")
                "org.example.action.link" -> showLinkInput("ShortCutLink")
            }
        })

        // 监听来自Activity的点击事件
        viewModel.observeAddClick(viewLifecycleOwner, Observer<Boolean> { clicked ->
            if (clicked) {
                // Routes the activity's add request through the same click listener, so it is
                // logged as "AppActionButton".
                tvActionAdd.performClick()
            }
        })

        // 监听新Intent
        viewModel.observeNewIntent(viewLifecycleOwner, Observer<Intent> { intent ->
            intent?.let {
                // Observers use viewLifecycleOwner, so they are removed when the view is destroyed
                // and attached afresh on the next onCreateView.
                mImagePresenter.handleIntent(it)
            }
        })
    }

    private fun trackEvent(event: String) {
        // Skipped silently when the fragment is detached, because the logger needs the activity.
        activity?.let { PicEventLogger.trackEvent(it, event) }
    }

    private fun deleteDbRecord(url: String?) {
        // Null or empty URLs return before any database work starts.
        if (url.isNullOrEmpty()) return

        // The lookup and delete run on the IO dispatcher, and the toast and adapter update are
        // posted back to Main. deleteResult is null when no record matched the URL, which leads to
        // the "no local record" tip.
        GlobalScope.launch(Dispatchers.IO) {
            val record = AppDatabase.instance().picDao().findByUrl(url)
            val deleteResult = if (record != null) AppDatabase.instance().picDao().delete(record) else null

            GlobalScope.launch(Dispatchers.Main) {
                Logger.t(logTag).d("del success ${record.toString()}")
                if (deleteResult != null && deleteResult > 0) {
                    ToastUtil.show("已同步删除本地记录 ")
                    // Removes only the recent-grid item whose url equals the deleted one; find
                    // yields null when that record is not among the records shown.
                    mRecentAdapter.let { adapter ->
                        adapter.remove(adapter.dataList.find { item -> item.url == url })
                    }
                } else {
                    AppPrefs.showTip("本地无记录")
                }
            }

        }


    }

    /**
     * Each action expects its own data type: deletePic a PicRecord, deleteServerPic a URL String,
     * and userDataChange a BaseEventUtils.DataBlock. The checks are independent ifs, but the
     * action strings differ, so at most one branch runs.
     */
    private fun onEventMessage(event: BusEvent?) {
        if (event?.action == "org.example.action.deletePic") {
            mRecentAdapter.remove(event?.data as PicRecord)
            refreshRecentVisibility()
        }
        if (event?.action == "org.example.action.deleteServerPic") {
            deleteDbRecord(event?.data as String)
        }
        if (event?.action == "org.example.action.refillPic") {
            loadRecentPics()
        }
        if (event?.action == "org.example.action.userDataChange") {
            val datum: BaseEventUtils.DataBlock = event?.data as BaseEventUtils.DataBlock
            // User data is synced to backup only while logged in; the early return ends the
            // handler.
            if (!mImagePresenter.isLoggedIn()) return
            mBackupPresenter.syncUserData(datum.data, datum.type)
        }
        if (event?.action == "org.example.action.autoRecoverSuccess") {
            loadRecentPics()
            trackEvent("afterRecovery")
        }
    }

    /**
     * Initialized at construction, before onCreate registers it, so registration never sees an
     * uninitialized observer.
     */
    private val busObserver = Observer<BusEvent> {
        onEventMessage(it)
    }

    // 权限回调：200 处理待处理的 Intent，201 打开相册，202 拍照
    private fun handleImageSource(requestCode: Int) {
        when (requestCode) {
            200 ->
                if (mImagePresenter.pendingIntent != null) {
                    mImagePresenter.handleIntent(mImagePresenter.pendingIntent)
                }
            201 -> {
                Logger.d("AppInner")
                openPicker("AppInner")
            }
            202 -> {
                takePhoto("AppInnerCamera")
            }
        }
    }

    private fun initRecentList() {
        // Each cell is sized from the RecyclerView's measured width minus 12dp padding on each
        // side, split into thirds. For example, with a measured width of 1080 and dip2px(12)
        // returning 36, mls is 1008 and each cell is 336 square.
        mRecentAdapter = object : QuickAdapter<PicRecord>(activity, R.layout.main_item_image) {
            override fun convert(holder: CommonViewHolder?, record: PicRecord, position: Int) {
                val mls =
                    rvRecentList.measuredWidth - dip2px(12) * 2
                val wh = mls / 3
                holder?.itemView?.layoutParams?.width = wh
                holder?.itemView?.layoutParams?.height = wh
                val ivImg = holder!!.findView(R.id.ivImg) as ImageView
                AdvanceHelper.loadImage(record, ivImg)
                val llMore = holder.findView(R.id.llMore) as LinearLayout
                llMore.background = DrawableHelper.selectableBackground()
                // The "more" area opens the detail dialog, while a tap anywhere else on the item
                // opens the slide viewer through the item click listener below.
                llMore.setOnClickListener {
                    Analytics2.logOpenPic(true)
                    showRecordDialog(mRecentAdapter.getItem(position) as PicRecord, null)
                }
            }
        }
        val layoutManager = GridLayoutManager(activity, 3)
        rvRecentList.setLayoutManager(layoutManager)
        mRecentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                parent: View,
                viewHolder: RecyclerView.ViewHolder,
                position: Int
            ) {
                // itemView 的 点击事件
                Analytics2.logOpenPic()
                // Passes the tapped record and the whole shown list, so the slider pages through
                // at most the recent records.
                activity?.let { a ->
                    ImgSlideActivity.start(
                        a,
                        mRecentAdapter.getItem(position) as PicRecord, mRecentAdapter.dataList
                    )
                }
            }
        })
        rvRecentList.adapter = mRecentAdapter
    }


    private fun loadRecentPics() {
        // 7 days in milliseconds is 604,800,000, which fits in Int; the query gets records since
        // that moment.
        val earliest = Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000)
        val livedata = AppDatabase.of(BaseApp.appContext).picDao().loadSince(earliest)
        // Observers from a previous call are removed first, so repeated calls from events and
        // uploads do not stack several observers that each reset the adapter.
        recentLiveData?.removeObservers(activity as BaseActivity)
        recentLiveData = livedata
        // Fires again whenever the query result changes. Each call replaces the previous query's
        // observer bound to the activity lifecycle.
        livedata.observe(activity as BaseActivity) { records: List<PicRecord> ->
            if (records.size > maxRecentCount) {
                // 只展示前几条数据
                mRecentAdapter.setData(records.subList(0, maxRecentCount))
            } else {
                // For example, nine records are trimmed to the first six, and three are shown as
                // they are.
                mRecentAdapter.setData(records)
            }
            mRecentAdapter.notifyDataSetChanged()
            // Shows the empty placeholder when the query returns nothing.
            refreshRecentVisibility()
        }
    }

    /**
     * Registered as a property initializer because AndroidX requires registerForActivityResult to
     * be called before the fragment is created.
     */
    private val pickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data
            val uriList = Matisse.obtainResult(data)
            val pathList = Matisse.obtainPathResult(data)
            // Pairs each Uri with the path at the same index, so both lists must be in the same
            // order and pathList must be at least as long as uriList.
            val list = uriList.mapIndexed { index, uri ->
                UploadFile().apply {
                    path = pathList[index]
                    this.uri = uri
                }
            }
            mImagePresenter.addFiles(list)
        }

    private fun openPicker(from: String) {
        launchMatisse()
        EventTracker.logEvent("select_pic", from)
    }

    private fun takePhoto(from: String) {
        mImagePresenter.takePhoto()
        Analytics2.logPickSource(from)
    }

    private fun setTitleText(title: CharSequence) {
        // Looked up through getView(), which is only set after onCreateView returns; initTitle
        // therefore posts this call. The toolbar's own title is blanked so the text appears only
        // in tvTitle.
        val toolbar = findCachedViewById(R.id.toolbar) as Toolbar
        toolbar.title = ""
        tvTitle.text = title
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initTitle() {
        tvTitle.post {
            setTitleText(getString(R.string.app_name))
        }
        val livedata = AppDatabase.instance().picDao().countAll()
        // A null count is ignored, and the text is only updated while an activity is attached,
        // because getString needs a context. A count of 0 shows the fixed string; any other count,
        // such as 42, is formatted into action_watch_all_param.
        livedata?.observe(viewLifecycleOwner, Observer<Int> {
            if (it == null) return@Observer

            if (activity != null) {
                this.watchCount = it
                if (it == 0) {
                    tvWatchMore.text = getString(R.string.watch_by_caomei)
                } else {
                    tvWatchMore.text = String.format(getString(R.string.action_watch_all_param), it)
                }
            }

        })
    }

    private fun launchMatisse() {
        Matisse.from(this)
            .choose(MimeType.g(), false) // 选择 mime 的类型
            .m(true)
            .b(true)
            .g(30)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size)) //  图片显示表格的大小
            .j(1)
            .thumbnailScale(0.85f) // 缩略图的比例
            .h(R.menu.menu_album, object : com.zhihu.matisse.c.a {
                // Returns true only for the camera and link items it handles, and false for every
                // other menu id.
                override fun a(itemId: Int): Boolean {
                    return when (itemId) {
                        R.id.action_camera -> {
                            takePhoto("AppInnerCamera")
                            EventTracker.logEvent("album_camera")
                            true
                        }
                        R.id.action_link -> {
                            showLinkInput("AppInnerLink")
                            EventTracker.logEvent("album_link")
                            true
                        }
                        else -> false
                    }
                }
            })
            .imageEngine(com.zhihu.matisse.d.b.a())
            .setOnSelectedListener(MatisseSelectListener)
            .m(true)
            .i(true)
            .f(10)
            .a(true)
            .setOnCheckedListener(MatisseCheckListener)
            .c(this.pickLauncher)
    }

    private fun showLinkInput(from: String) {
        Analytics2.logPickSource(from)
        InputDialogBuilder(requireContext())
            .title("请粘贴图片链接地址")
            .cancelable(false)
            .enableInput()
            .maxLines(30)
            .positiveText(R.string.dialog_ok)
            .setOnConfirmListener(object : InputDialogListener {
                override fun onConfirm(
                    input: String,
                    inputTipView: InputTipView,
                    dialog: CommonDialog
                ) {
                    // The dialog stays open and shows a tip until at least one link is parsed from
                    // the input; only then is it dismissed and the links queued.
                    val list: List<String> = UrlParser.parseLinks(input)
                    if (!list.isEmpty()) {
                        dialog.dismiss()
                        mImagePresenter.addLinks(list)
                    } else {
                        inputTipView.setTip("请输入正确的图片链接")
                    }
                }

            }).show()
    }

    /**
     * The dismiss listener defaults to null, so callers that pass nothing clear any listener set
     * earlier.
     */
    private fun showRecordDialog(record: PicRecord, listener: DialogInterface.OnDismissListener? = null) {
        pictureHelper!!.showDetail(record, true)
        pictureHelper!!.setOnDismissListener(listener)
    }

    private fun refreshRecentVisibility() {
        // The section title is always shown; only the placeholder and the grid switch places.
        rlRecentTitle.visibility = View.VISIBLE
        val list = mRecentAdapter.dataList
        if (list.isNullOrEmpty()) {
            tvRecentPoint.visibility = View.VISIBLE
            rvRecentList.visibility = View.GONE
        } else {
            tvRecentPoint.visibility = View.GONE
            rvRecentList.visibility = View.VISIBLE
        }
    }

    /**
     * A single record is added in place, evicting the item at index 5 when the grid already holds
     * six. The query is reloaded when the grid was empty or several records arrived, so the
     * trimming in loadRecentPics decides what is shown.
     */
    private fun showUploadResult(list: List<PicRecord>) {
        val adapter = this.mRecentAdapter
        val wasEmpty = adapter.isEmpty()
        if (list.size == 1) {
            if (adapter.itemCount >= maxRecentCount) {
                adapter.removeAt(maxRecentCount - 1)
            }
            adapter.addData(list)
        }
        rvRecentList.j1(0)
        if (wasEmpty || list.size > 1) {
            loadRecentPics()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the shared MainViewModel that the home page is current each time it comes back to
        // the foreground.
        vmMain.setCurrentPage(MainViewModel.Page.Home)
    }

    override fun onDestroy() {
        EventBus.unregister(busObserver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached view references with the view, so lookups after the view is recreated
        // search the new hierarchy.
        clearFindViewByIdCache()
    }

    override fun onUploadProgress(task: UploadTask, progress: Int, progressText: String) {
        val progressView = task.progressView
        progressView?.setProgress(progress)
        progressView?.setText(getString(R.string.upload_compressing) + " " + progressText)
    }

    override fun onUploadMessage(task: UploadTask, msg: String) {
        task.progressView?.showMessage(msg)
    }

    override fun onUploadError(task: UploadTask, error: PicUploadError) {
        Analytics2.logUploadError(error)
        val progressView = task.progressView
        val msg = error.msg
        if (msg != null && progressView != null) {
            // The error view is only shown when both a message and a progress view exist. Closing
            // it removes the view and the task, while retrying keeps both.
            progressView.showError(msg, object : ProgressView.OnActionListener {
                override fun onClose() {
                    llProgress.removeView(progressView)
                    UploadManager.instance().remove(task)
                }

                override fun onRetry() {
                    UploadManager.instance().retry(task)
                }

            })
        }
        // Link tasks that failed after some records were already uploaded reload the grid so those
        // records appear.
        if (task.isLink && !task.uploadedRecords.isEmpty()) {
            loadRecentPics()
        }
    }

    override fun onUploadFileStart(task: UploadTask, filePath: String, progressText: String) {
        val progressView = task.progressView
        progressView?.reset()
        progressView?.setImage(filePath)
        progressView?.setText(getString(R.string.upload_tips_dl_waiting) + " " + progressText)
    }

    /**
     * Each call adds a new view to the progress column; the callbacks above and below reach it
     * through task.progressView.
     */
    override fun createProgressView(): ProgressView {
        val progressView = ProgressView(requireContext())
        llProgress.addView(progressView)
        return progressView
    }

    override fun uploadSuccess(task: UploadTask, list: List<PicRecord>) {
        val progressView = task.progressView
        progressView?.showSuccess(getString(R.string.upload_success))
        this.showUploadResult(list)
        pictureHelper?.onUploaded(rlMainContent, list)
        // The success state stays visible for 300 ms before the view is removed. After that, a
        // link task shows the link results unless the preference says to skip them or the fragment
        // has lost its context, and any other task opens its first record, so list must not be
        // empty.
        progressView?.postDelayed({
            llProgress.removeView(progressView)
            val uploadList = list
            if (task.isLink) {  // 粘贴的链接， 直接弹窗
                if (AppPrefs.shouldSkipDialog(context ?: return@postDelayed)) return@postDelayed
                pictureHelper?.showLinkResults(uploadList, task, rlMainContent)
            } else {
                val item = uploadList[0]
                showRecordDialog(item)
            }
        }, 300)
        // Logged off the main thread, using the first uploaded record and the current upload
        // settings.
        GlobalScope.launch(Dispatchers.IO) {
            Analytics2.logUploadSuccess(
                list[0],
                AppPrefs.currentConfig(),
                uploadSettings.currentType().name,
                task, false,
                uploadSettings.currentOptions()
            )
        }
    }

    override fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Each found view is cached by id until clearFindViewByIdCache. A null result is cached too,
     * but it fails the null check and is searched again on the next call; the method returns null
     * while no view exists.
     */
    fun findCachedViewById(id: Int): View? {
        val cache: HashMap<Int, View?> = this.viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        var view: View? = cache[id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            cache[id] = view
        }
        return view
    }

}
