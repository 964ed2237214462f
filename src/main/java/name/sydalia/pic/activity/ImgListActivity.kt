/*
 * Shows a scrollable list of stored picture records in one of four modes, picked by the "index"
 * intent extra, and hands each mode's behaviour to a ListControl tab object. The companion
 * launchers put that extra, plus an album entity for modes 2 and 3. onCreate chooses the tab and
 * gives it to the ImgListController, then wires the adapter, the filter spinners and scroll
 * paging. The controller sends results back through onPicsLoaded, showEmpty and showNoMore. The
 * spinners change the shared filterCondition and start a refresh, and the mIsSelectionMode flag
 * decides whether the spinners, pull-to-refresh and menu items are enabled.
 */
package name.sydalia.pic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_img_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ShareUtils
import name.sydalia.base.applyUnderline
import name.sydalia.base.ValueCallback
import name.sydalia.pic.R
import name.sydalia.pic.activity.tabs.AlbumTab
import name.sydalia.pic.activity.tabs.FavoriteTab
import name.sydalia.pic.activity.tabs.HistoryTab
import name.sydalia.pic.activity.tabs.PickTab
import name.sydalia.pic.c.PicListAdapter
import name.sydalia.pic.c.PicThumbAdapter
import name.sydalia.pic.data.PicSyncManager
import name.sydalia.pic.tracking.PicListTracker
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.present.BackupCondition
import name.sydalia.pic.present.ImgListController
import name.sydalia.pic.present.UploadResultPresenter
import name.sydalia.pic.setting.FilterSettings
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.time.DateRange
import name.sydalia.pic.ui.AlbumBroadcaster
import name.sydalia.pic.ui.PicUtils
import name.sydalia.pic.ui.SpUtils
import name.sydalia.pay.PayCenterV3
import name.sydalia.upload.DeletePresenter
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum
import java.util.Date

class ImgListActivity : BasePicActivity() {

    private val picAdapter =  PicListAdapter()
    private val picThumbAdapter = PicThumbAdapter()
    /**
     * Built with this activity during construction, before onCreate runs; onCreate must call
     * setControl before the controller loads anything.
     */
    private var presenter:ImgListController = ImgListController(this)
    /**
     * Read once when the activity is built; spinner positions index straight into this list, so
     * the adapter and selectServer must see the same list.
     */
    private var serverList:List<PicServer> = SpUtils.getServers(true)

    private var detailDialog: UploadResultPresenter? = null
    private var prefs = PicSettings()
    private var mIsSelectionMode = false
    private var listType = 0 // 0:history,1:fav,2:album,3:pick

    /**
     * Set in onCreateOptionsMenu; updateOptionsMenu dereferences it with !!, so it must be set
     * before anything there runs.
     */
    private var optionsMenu: Menu? = null

    /**
     * One mutable condition shared by refresh and load-more; the spinners write target, startDate
     * and endDate into it, so paging keeps the current filters.
     */
    private val filterCondition = BackupCondition(null, null, null)
    /**
     * Remembers the chosen server and date range so the spinner positions can be restored from it.
     */
    private val selectionFilter = FilterSettings()
    /**
     * Assigned only for index values 0 to 3 in onCreate; any other value leaves it unset, and the
     * next access throws UninitializedPropertyAccessException.
     */
    private lateinit var listControl: ListControl

    companion object {

        /**
         * Any rType is passed through, but onCreate maps only 0 to 3 to a tab.
         */
        fun startActivity(context:Context,rType:Int){
            val intent = Intent(context, ImgListActivity::class.java)
            intent.putExtra("index",rType)
            context.startActivity(intent)
        }

        /**
         * 启动相册模式
         * @param context Context
         * @param entity XAlbum 相册信息
         */
        fun startAlbumActivity(context: Context, entity: XAlbum) {
            val intent = Intent(context, ImgListActivity::class.java)
            intent.putExtra("index",2)
            intent.putExtra("entity", entity)
            context.startActivity(intent)
        }

        /**
         * 启动相册选择界面
         * @param context Context
         * @param entity XAlbum 相册信息
         */
        fun startAlbumEditor(context: Context, entity: XAlbum) {
            val intent = Intent(context, ImgListActivity::class.java)
            intent.putExtra("index",3)
            intent.putExtra("entity", entity)
            context.startActivity(intent)
        }
    }

    /**
     * Flips the flag in memory first, then writes the record on the IO dispatcher; the toast,
     * tracking, sync and adapter update run only if the DAO reports at least one updated row.
     */
    private fun favoritePic(record: PicRecord) {
        record.isFavorite = !record.isFav()
        GlobalScope.launch(Dispatchers.IO) {
            val count = DbService.getOrCreateInstance(this@ImgListActivity).picRecordDao.update(record)
            // Switches back to the main dispatcher because the toast and the adapter touch views.
            GlobalScope.launch(Dispatchers.Main){
                if (count <= 0)return@launch
                if (record.isFav()) {
                    MessageUtils.showResId(R.string.mt_fav_success)
                    PicPanelTracker.reportPanelFavorite(true)
                } else {
                    MessageUtils.showResId(R.string.mt_not_fav)
                    PicPanelTracker.reportPanelFavorite(false)
                }

                PicSyncManager.syncRecord(record)

                picAdapter.replaceItem(record)
            }
        }

    }

    /**
     * 加载更多
     */
    private fun startLoading(){
        swipeLayout.isRefreshing = true
        // Unlike refreshPics, this calls applyFilter without the true flag, and it reuses the same
        // filterCondition.
        presenter.applyFilter(filterCondition)
    }
    private fun isAlbumMode(): Boolean {
        return listType == 2
    }
    /**
     * 开始刷新列表
     */
    private fun refreshPics(){
        swipeLayout.isRefreshing = true
        presenter.applyFilterOption(true,filterCondition)
    }

    private fun selectServer(server: PicServer, tag: String) {
        // The lookup depends on PicServer equality. If the server is not in the list, the spinner
        // and selectionFilter stay as they are, but the filter target is still set and the list is
        // still refreshed.
        val indexOf = serverList.indexOf(server)
        if (indexOf >= 0) {
            spServer.setSelection(indexOf)
            selectionFilter.filterServer = server
        }
        filterCondition.target = server
        refreshPics()

        PicListTracker.reportListFilter("server", server.displayName)
    }

    private fun showEmptyPoint(show: Boolean) {
        if (show) {
            // INVISIBLE rather than GONE, so the list keeps its place in the layout while the
            // placeholder shows.
            rvList.visibility = View.INVISIBLE
            ll_point.visibility = View.VISIBLE
            val tvAboutApp = tvAboutApp
            applyUnderline(tvAboutApp)
        } else {
            rvList.visibility = View.VISIBLE
            ll_point.visibility = View.INVISIBLE
        }
    }


    private fun showSelectedCount(count:Int){
        setActionBarTitle("已选择 $count 项")
    }

    private fun setupFilterSpinners() {
        //服务器过滤器
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                serverList)
        spServer.adapter = adapter
        val indexOf = serverList.indexOf(selectionFilter.filterServer)
        if (indexOf >= 0) {
            spServer.setSelection(indexOf)
        }
        // Android spinners usually report the first selection after layout, so this can fire a
        // refresh and a tracking event at startup without any user tap.
        spServer.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectServer(serverList[position], "menu")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        //日期过滤器
        val ranges = DateRange.values()
        val dateAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                ranges)
        spDate.adapter = dateAdapter
        // indexOf returns -1 when filterScope is not among the enum values.
        val dateIndex = ranges.indexOf(selectionFilter.filterScope)
        spDate.setSelection(dateIndex)
        spDate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The range runs from the chosen value's date up to the moment of selection; a new
                // Date is taken on every pick.
                filterCondition.startDate = ranges[position].date
                filterCondition.endDate = Date()
                selectionFilter.filterScope = ranges[position]
                refreshPics()

                PicListTracker.reportListFilter("date", ranges[position].label)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }


    /**
     * Selection mode shows the count and a close icon. Leaving it passes 0 to the indicator, which
     * falls back to the theme's default, and restores the tab's title.
     */
    private fun updateTitleState(select: Boolean) {
        if (select) {
            showSelectedCount(picAdapter.selectedCount)
            setActionBarSubtitle("")
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        } else {
            supportActionBar?.setHomeAsUpIndicator(0)
            setHomeAndTitle(true, listControl.getListTitle())
        }
    }

    private fun showPicDetail(picItem: PicRecord) {
        // Passes a new list built from the adapter's current items, so the detail sheet can move
        // between records; detailDialog is created in onCreate before any click can reach here.
        detailDialog!!.showRecord(picItem,true, picAdapter.getItems().toMutableList())
        detailDialog!!.showBottomSheet()
    }

    private fun observeCount() {
        val db = DbService.instanceFromApp
        val liveData = db.picRecordDao.observeCount()
        // Bound to this activity's lifecycle; the subtitle shows the total record count, or is
        // blank when it is zero.
        liveData?.observe(this, Observer {
            if (it == 0) {
                setActionBarSubtitle("")
            } else {
                setActionBarSubtitle(it.toString())
            }
        })
    }

    private fun updateOptionsMenu() {
        // Despite its name, the value tells whether any item is selected; the tab decides how the
        // menu reflects it.
        val isSelectAll = picAdapter.hasSelection()
        listControl.updateMenu(mIsSelectionMode, isSelectAll, optionsMenu!!)
    }

    /**
     * Sets albumId and updates each record in turn on IO, then replaces the rows on the main
     * dispatcher. The callback gets the list size whatever each update returned, so an empty list
     * reports 0.
     */
    fun albumPatch(album: XAlbum, list: List<PicRecord>, callback: ValueCallback<Int>) {
        GlobalScope.launch(Dispatchers.IO) {
            for (record in list) {
                record.albumId = album.id
                DbService.getOrCreateInstance(this@ImgListActivity).picRecordDao.update(record)
            }
            GlobalScope.launch(Dispatchers.Main) {
                for (record in list) {
                    picAdapter.replaceItem(record)
                }
                callback.accept(list.size)
            }
        }
    }

    override fun onBroadcastReceived(action: String?, intent: Intent) {
        super.onBroadcastReceived(action, intent)
        when (action) {
            "name.sydalia.action.deletePic" -> {
                val entity = intent.getSerializableExtra("entity") as PicRecord
                picAdapter.removeItem(entity)

                // Deleting the last row switches to the empty placeholder, since onPicsLoaded only
                // ever hides it.
                if (picAdapter.isEmpty2) {
                    showEmpty()
                }
            }
            "name.sydalia.action.updatePic" -> {
                val entity = intent.getSerializableExtra("entity") as PicRecord
                picAdapter.replaceItem(entity)
            }
            "name.sydalia.action.refillPic" -> {
                refreshPics()
            }
            "name.sydalia.action.finishAlbumPic" -> {
                // Only album mode takes these records, and it appends them because isRefresh is
                // false.
                if (isAlbumMode()) {
                    val records = intent.extras?.getSerializable("entity") as ArrayList<PicRecord>
                    onPicsLoaded(records,false)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The tab decides whether back should first leave selection mode or close the screen.
        if (listControl.shouldPersist(mIsSelectionMode)){
            setSelectionMode(false)
        }else{
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_list)

        detailDialog = UploadResultPresenter(this)

        // A missing extra defaults to 0.
        val rType = intent.getIntExtra("index", 0)
        listType = rType
        when (rType) {
            0 -> {
                listControl = HistoryTab(this)
            }
            1 -> {
                listControl = FavoriteTab(this)
            }
            2 -> {
                listControl = AlbumTab(this)
            }
            3->{
                listControl = PickTab(this)
            }
        }
        // The tab reads the intent before the adapter mode and the presenter control are set, so
        // it can pick up the album entity first.
        listControl.onNewIntent(intent)
        picAdapter.setMode(listType)
        presenter.setControl(listControl)

        updateTitleState(mIsSelectionMode)
        observeCount()

        swipeLayout.setDistanceToTriggerSync(300)
        swipeLayout.setColorSchemeResources(R.color.colorAccent)
        picAdapter.setFormat(prefs.getFormatType())

        rvList.adapter = picAdapter
        rvList.addItemDecoration(BaseUtils.createDivider(this))
        // The indicator is cleared and then set again by refreshPics; it stays on until
        // onPicsLoaded clears it.
        swipeLayout.setOnRefreshListener {
            swipeLayout.isRefreshing = false
            refreshPics()
        }

        picAdapter.setClickListener(PicListCallback())

        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val mLayoutManager = rvList.layoutManager as LinearLayoutManager
                super.onScrolled(recyclerView, dx, dy)
                //无需加载，跳过页
                if (!listControl.hasMoreData()) {
                    return
                }
                //选择模式仅表示，跳过加载模式
                if (isSelectionMode()) {
                    return
                }
                // Example: with 20 items, a last visible position of 18 meets 18 >= 18, so loading
                // starts two rows before the end.
                val touchBottom = mLayoutManager.findLastVisibleItemPosition() >= picAdapter.itemCount - 2
                //刷新状态
                val isRefreshing = swipeLayout.isRefreshing
                // The refreshing flag acts as the in-flight guard: startLoading sets it and
                // onPicsLoaded clears it, so one scroll burst cannot queue several loads.
                if (!isRefreshing && touchBottom && presenter.isChecked()) {
                    swipeLayout.isRefreshing = false
                    startLoading()
                }
            }
        })

        setupFilterSpinners()

        // The placeholder text comes from the tab.
        tv_point.text = listControl.getListKey()

        // Collapsible tabs (favourite, album) ignore the filter: they hide the bar and load immediately.
        if (listControl.isCollapsible()) {
            llFilterLayout.visibility = View.GONE
            refreshPics()
        }


        // Posted so onInit runs on the main looper after onCreate returns and the list view has
        // been laid out.
        rvList.post {
            listControl.onInit()
        }
        // The tab supplies the broadcast action names this screen listens for, including those
        // handled in onBroadcastReceived.
        registerActionList(listControl.getActionNames())
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        optionsMenu = menu
        // Each tab supplies its own menu layout, which updateOptionsMenu adjusts later.
        menuInflater.inflate(listControl.getLayoutResId(), menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The tab sees every item, home included, before the home button is checked for leaving
        // selection mode.
        listControl.onMenuItemSelected(item.itemId,picAdapter.selectedItems)
        if (item.itemId == android.R.id.home) {
            if (listControl.shouldPersist(mIsSelectionMode)) {
                setSelectionMode(false)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        updateOptionsMenu()
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * isRefresh is passed to the adapter. An empty result does not show the placeholder here; the
     * controller calls showEmpty for that. The presenter's refresh runs after the rows are added.
     */
    fun onPicsLoaded(dataList: List<PicRecord>, isRefresh: Boolean) {
        picAdapter.addAll(dataList, isRefresh)
        if (!picAdapter.isEmpty2) {
            showEmptyPoint(false)
        }
        swipeLayout.isRefreshing = false

        presenter.refresh()
    }

    fun showEmpty() {
        showEmptyPoint(true)
    }

    fun getListType(): Int {
        return listType
    }

    fun isSelectionMode(): Boolean {
        return mIsSelectionMode
    }

    fun showNoMore() {
        MessageUtils.showShort("没有更多了")
    }

    fun persistSuccessList(successList: List<PicRecord>) {
        picAdapter.addRecords(successList)
    }

    fun setSelectAllFlag(yes: Boolean) {
        picAdapter.setAllChecked(yes)
    }

    fun startSelection() {
        picAdapter.enterEditMode(null)
        setSelectionMode(true)
    }

    /**
     * The flag is set first because updateOptionsMenu reads mIsSelectionMode. Filters and
     * pull-to-refresh are disabled while selecting, and the adapter leaves edit mode only when
     * selection ends.
     */
    fun setSelectionMode(isSelectionMode: Boolean) {
        mIsSelectionMode = isSelectionMode
        spServer.isEnabled = !isSelectionMode
        spDate.isEnabled = !isSelectionMode
        updateOptionsMenu()

        updateTitleState(isSelectionMode)

        if (!isSelectionMode) {
            picAdapter.exitEditMode()
        }
        swipeLayout.isEnabled = !isSelectionMode
    }

    fun updateRecord(it: PicRecord) {
        picAdapter.replaceItem(it)
    }


    inner class PicListCallback : PicListAdapter.PicActionListener<PicRecord> {
        override fun onSelectionChanged(count: Int) {
            showSelectedCount(count)
            updateOptionsMenu()

            // In pick mode (3) the selection count never toggles selection mode; other modes enter
            // it at the first selected item and leave it when the count returns to zero.
            if (getListType() != 3) {
                setSelectionMode(count > 0)
            }
        }

        override fun onItemClicked(index: Int, item: PicRecord) {
            showPicDetail(item)
        }

        override fun onItemLongClicked(index: Int, item: PicRecord) {
            setSelectionMode(true)
            PicListTracker.reportListSelect("longPress")
        }

        override fun onMenuItemSelected(menuId: Int, index: Int, item: PicRecord) {
            if (menuId == R.id.mi_copy) {
                PicListTracker.reportListPop("copy")
                // The link is built in the user's preferred format, and the snackbar offers to
                // share that same text.
                val text = PicUtils.formatLink(prefs.getFormatType(), item.url, PicUtils.getDisplayTitle(item))
                BaseUtils.copyToClipboard(this@ImgListActivity, text)
                val typeName = prefs.getFormatType().name
                MessageUtils.showSnackbarAction(rvList, "已拷贝 $typeName 链接到粘贴板", getString(R.string.mt_share), ShareSnackClickListener(text))
            }
            if (menuId == R.id.mi_detail) {
                showPicDetail(item)
                PicListTracker.reportListPop("detail")
            }
            if (menuId == R.id.mi_favorite) {
                PicListTracker.reportListPop("favorite")
                favoritePic(item)
            }
            if (menuId == R.id.mi_share) {
                PicUtils.share(this@ImgListActivity, item)
                PicListTracker.reportListPop("share")
            }
            if (menuId == R.id.mi_delete) {
                val presenter = DeletePresenter(this@ImgListActivity)
                PicListTracker.reportListPop("delete")
                val prefs = PicServerPrefs()
                val serverType = prefs.parseServerType(item.serverEnum)
                // A record whose serverEnum cannot be parsed is refused before any delete dialog
                // opens.
                if (serverType == null) {
                    MessageUtils.showShort("数据信息缺失，暂时无法删除")
                    return
                }
                presenter.confirmDelete(item, DeleteCallback(presenter,item))
                // Sent as soon as confirmDelete returns, not when the deletion ends; this activity
                // answers refillPic with refreshPics.
                AlbumBroadcaster.sendRefillPic()
            }
        }

        /**
         * Shares the copied link text through the system chooser when the snackbar action is
         * tapped.
         */
        inner class ShareSnackClickListener (private val text: String) : View.OnClickListener {
            override fun onClick(view: View?) {
                ShareUtils.shareTextByChooser(this@ImgListActivity, text)
                PicPanelTracker.reportPanelShare("snackShare")
            }

        }

    }

    /**
     * 将删除流程拆解开来
     */
    inner class DeleteCallback(val presenter: DeletePresenter, val record: PicRecord) : UploadCallback{

        /**
         * When the delete flow starts, it first goes through the pay center check; executeDel runs
         * only if that check passes true to DeleteConfirmCallback.
         */
        override fun onStart() {
            super.onStart()
            PayCenterV3.getInstance().checkAndOpenPay(this@ImgListActivity, DeleteConfirmCallback())
        }

        override fun onFail(msg: String?) {
        }

        override fun onSuccess(msg: String?) {
        }

        inner class DeleteConfirmCallback : ValueCallback<Boolean>{
            override fun accept(t: Boolean) {
                if (t!!) {
                    presenter.executeDel(record, false, null, true)
                }
            }
        }
    }

}
