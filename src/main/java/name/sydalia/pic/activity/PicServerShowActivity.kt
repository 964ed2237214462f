/*
 * Lists the files on one picture host and lets the user browse, open, share, copy and delete them.
 * onCreate reads the host config from the intent and derives the PicServer from it. It then builds
 * a PagedManager that fetches the entries for a path and loads the current path into the
 * RecyclerView adapter; pull-to-refresh and folder taps reload through loadItems. Deleting passes
 * through a payment check, a confirm dialog and DeleteConfirmListener, which adapts the path and
 * branch to the config type and calls the cached uploader.
 */
package name.sydalia.pic.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Stack
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.DialogUtils.ButtonCallback
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.R
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.activity.ManagerAdapter
import name.sydalia.upload.activity.PagedManager
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.config.AliyuncsConfig
import name.sydalia.upload.config.GiteeConfig
import name.sydalia.upload.config.GithubConfig
import name.sydalia.upload.file.UploadManager2

class PicServerShowActivity : BasePicActivity() {

    private val adapter: ManagerAdapter = ManagerAdapter()
    /**
     * Path handed to the manager on every load; it starts empty and is replaced by a folder's path
     * when that folder is tapped.
     */
    private var currentPath = ""
    private val stack: Stack<String> = Stack()
    private lateinit var server: PicServer
    private lateinit var config: AbsConfig<*>
    private lateinit var manager: PagedManager

    private fun setupListeners() {
        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        swipe.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadItems()
            }
        })
        adapter.setAdapterClick(object: ManagerAdapter.AdapterClickListener {
            override fun onMenuItemSelected(menuId: Int, position: Int, item: IManagerItem) {
                if (menuId == R.id.action_delete) {
                    // The delete dialog opens from the pay check's callback, whatever Boolean it
                    // carries, so nothing is deleted before that callback fires.
                    PayCenterV3.getInstance().checkAndOpenPay(this@PicServerShowActivity, object: ValueCallback<Boolean> {
                        override fun accept(result: Boolean) {
                            showDeleteDialog(item)
                        }
                    })
                }
                if (menuId == R.id.action_rename) {
                    showMessageDialog(item.title(), item.detail())
                }
                if (menuId == R.id.action_share) {
                    BaseUtils.shareFile(this@PicServerShowActivity, item.url())
                }
                if (menuId == R.id.action_copy) {
                    BaseUtils.copyToClipboard(this@PicServerShowActivity, item.url())
                    MessageUtils.showShort("已拷贝图片 url 到粘贴板")
                }
            }

            override fun onItemClick(position: Int, item: IManagerItem) {
                if (item.isDir()) {
                    // Opening a folder swaps the current path and reloads; the new entries replace
                    // the old ones because loadItems asks for replace = true.
                    currentPath = item.path()
                    loadItems()
                } else {
                    BaseUtils.openUrlWith(this@PicServerShowActivity, item.url(), true)
                }
            }
        })
    }

    private fun showDeleteDialog(item: IManagerItem) {
        val server = server
        if (server == null) {
            MessageUtils.showShort("数据信息缺失，暂时无法删除")
            return
        }
        DialogUtils.showConfirmDialog(this,
            "此操作不可恢复",
            "确定要删除吗?删除云端记录后，如果本地也存在该图片的记录，则该图片的本地上传记录也会删除。",
            "删除", "取消",
            DeleteConfirmListener(this, item, server))
    }

    /**
     * Holds the item and server for one delete confirmation; select starts the delete, and the
     * inner callback reports the outcome back to the activity.
     */
    class DeleteConfirmListener(private val activity: PicServerShowActivity, private val item: IManagerItem, private val server: PicServer): ButtonCallback {
        override fun select(which: Int) {
            when (which) {
                // Only which == 1 starts the delete; any other button value leaves everything as
                // it was.
                1 -> {
                    // The loading indicator is dismissed by DeleteResultCallback, on both failure
                    // and success, or at once when no uploader is cached.
                    activity.showLoading()

                    // Repository-based servers need the full contents API path and branch
                    var branch = "master"
                    // Example: item path img/a.png with secretValue u and repoName r becomes
                    // /repos/u/r/contents/img/a.png on repoBranch for GithubConfig, and
                    // v5/repos/u/r/contents/img/a.png for GiteeConfig; AliyuncsConfig keeps the
                    // path and sends repoName as the branch, and other configs keep the path with
                    // branch master.
                    var path = item.path()
                    if (activity.config is GithubConfig) {
                        val config = activity.config as GithubConfig
                        branch = config.repoBranch
                        path = "/repos/" + config.secretValue + "/" + config.repoName + "/contents/" + path
                    }
                    if (activity.config is GiteeConfig) {
                        val config = activity.config as GiteeConfig
                        branch = config.repoBranch
                        path = "v5/repos/" + config.secretValue + "/" + config.repoName + "/contents/" + path
                    }
                    if (activity.config is AliyuncsConfig) {
                        branch = (activity.config as AliyuncsConfig).repoName
                    }

                    val uploader = UploadManager2.getInstance().getCachedUploader(server)
                    // If no uploader is cached for this server, the delete is skipped and the
                    // loading indicator is dismissed.
                    if (uploader == null) {
                        activity.dismissProgress()
                        return
                    }
                    // Passes the item's entityId with the adjusted path and branch; the outcome
                    // arrives on DeleteResultCallback.
                    uploader.deleteAsync(item.entityId(), path, branch, DeleteResultCallback())
                }
                else -> {
                }
            }
        }

        /**
         * Inner so that it reaches the listener's activity and item.
         */
        inner class DeleteResultCallback: UploadCallback {
            override fun onFail(msg: String?) {
                activity.dismissProgress()
                // A null failure message hides the progress without any toast.
                if (msg != null) {
                    MessageUtils.showShort(msg)
                }
            }

            override fun onSuccess(url: String?) {
                activity.dismissProgress()
                // The row leaves the adapter only after the server reports success, and the item's
                // url is then broadcast as a deleted server picture.
                activity.removeItem(item)
                UploadBroadcaster.broadcastDeleteServerPic(item.url())
            }
        }

    }

    private fun initConfig() {
        // The intent must carry a serializable config extra; without it config stays
        // uninitialized, and reading it on the next line throws
        // UninitializedPropertyAccessException.
        if (intent.hasExtra("config")) {
            config = intent.getSerializableExtra("config") as AbsConfig<*>
        }
        // server is derived from config, so both are set before onCreate builds the manager from
        // them.
        server = config.picServer()
    }

    private fun loadItems() {
        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        // The spinner is switched on here and off only in displayItems, once the manager's
        // callback delivers the list.
        swipe.isRefreshing = true

        manager.load(currentPath, true, object: ValueCallback<List<IManagerItem>> {
            override fun accept(t: List<IManagerItem>) {
                displayItems(t!!, true)
            }
        })
    }

    private fun setEmptyState(emptyState: Boolean) {
        if (emptyState) {
            // INVISIBLE keeps the list's layout space while the placeholder is shown.
            findViewById<RecyclerView>(R.id.rvList).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.ll_point).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.ll_point).visibility = View.INVISIBLE
        }
    }

    private fun setupViews() {
        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        swipe.setDistanceToTriggerSync(300)
        swipe.setColorSchemeResources(R.color.pt_linkBlue)

        val rv = findViewById<RecyclerView>(R.id.rvList)
        rv.adapter = adapter
        rv.addItemDecoration(BaseUtils.createDivider(this))
    }

    private fun showMessageDialog(title: String, content: String?) {
        val builder = MaterialAlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(content)
        builder.setPositiveKnow()
        builder.show()
    }

    /**
     * The replace flag goes straight to the adapter; the only caller here, loadItems, always
     * passes true.
     */
    fun displayItems(dataList: List<IManagerItem>, replace: Boolean) {
        adapter.addAll(dataList, replace)
        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        swipe.isRefreshing = false
        // The empty state is shown only when the adapter holds no items.
        setEmptyState(adapter.isEmpty2)
    }

    fun removeItem(item: IManagerItem) {
        adapter.removeItem(item)
    }

    /**
     * Order matters: the layout is set before any findViewById, initConfig runs before
     * createConfigPresenter, and the manager and the adapter's RecyclerView exist before loadItems
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAndTitle(true, "图床文件管理")
        setContentView(R.layout.activity_server_show)
        applyTitleBarColor()
        initConfig()
        manager = PicServerHelper.createConfigPresenter(server, config)
        setupViews()
        loadItems()
        setupListeners()
    }
}
