/*
 * Shows a swipeable full-size preview of a list of images passed in through the launching Intent,
 * with one PhotoPreviewFragment per page of a ViewPager2. The companion start methods write the
 * extras "imageList", "imageEntity" and "imageShowType", and onCreate reads them back. When the
 * show type is not 1, onCreate turns the UploadInfo list into PicRecord entries, and it opens the
 * page of the given entity. The options menu acts on the current page: in single-image mode it
 * copies or shares through that page's fragment, and otherwise it opens a dialog of upload details
 * read from uploadList.
 */
package name.sydalia.pic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import androidx.collection.SparseArrayCompat
import name.sydalia.base.FileUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pic.R
import name.sydalia.pic.preview.PhotoPreviewFragment
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.file.UploadManager2
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * 图片预览界面
 */
class ImgSlideActivity : BasePicActivity() {

    /**
     * Keyed by view id; a stored null counts as not cached, so findViewCached searches again for
     * it on the next call.
     */
    private val viewCache = HashMap<Int, View?>()
    /**
     * 按页面位置缓存预览 fragment 的弱引用
     */
    val fragmentRefs = SparseArrayCompat<WeakReference<PhotoPreviewFragment>>()
    private lateinit var adapter: SlidePagerAdapter //for viewpager

    //无论是云端记录还是未完成记录 列表都放到这个里面
    private lateinit var dataList: ArrayList<PicRecord>
    /**
     * Set only when the show type is not 1; showDetailDialog reads it and is reached only from the
     * non-single-image menu branch, so the lateinit is set whenever it is used.
     */
    private lateinit var uploadList: ArrayList<UploadInfo>


    /**
     * Builds the dialog text line by line: path and formatted size of the original file, then the
     * server name, then the repository name and directory, then a last line on compression. The
     * repository lines appear only when the uploader config exists and each value is non-empty.
     * The config is the second value of the pair createUploader returns, cast to AbsConfig, so a
     * null there drops both repository lines.
     */
    private fun buildDetailText(entity: UploadInfo): String {
        val builder = StringBuilder()
        builder.append("图片路径：" + entity.originPath)
        builder.append("\n")
        builder.append("图片大小：" + FileUtils.getFormattedFileSizeByPath(entity.originPath))
        builder.append("\n")
        val server = entity.server
        builder.append("上传图床：" + server.name)
        builder.append("\n")
        val config = UploadManager2.getInstance().createUploader(server).second as AbsConfig<*>?

        if (config != null) {
            val repoName = config.repoName
            if (repoName.isNotEmpty()) {
                builder.append("仓库名称：" + config.repoName)
                builder.append("\n")
            }

            val repoPath = config.repoPath
            if (repoPath.isNotEmpty()) {
                builder.append("仓库目录：" + config.repoPath)
                builder.append("\n")
            }
        }

        if (entity.isCompress) {
            builder.append("本地压缩：" + entity.retryCount)
        } else {
            builder.append("原图上传，无压缩")
        }

        return builder.toString()
    }

    /**
     * currentItem is a pager position; it indexes uploadList directly because dataList was built
     * from uploadList in the same order, one record per entry.
     */
    private fun showDetailDialog(currentItem: Int) {
        val entity = uploadList[currentItem]

        val builder = MaterialAlertDialog.Builder(this)
            .setTitle("上传详情")

        builder.setMessage(buildDetailText(entity))
            .setPositiveKnow()
            .show()
    }

    /**
     * Defaults to 1 when the extra is missing, so a launch without it runs in single-image mode.
     */
    fun getImageShowType(): Int {
        return intent.getIntExtra("imageShowType", 1)
    }

    /**
     * 是否是单图模式
     */
    fun isSingleImageMode(): Boolean {
        return getImageShowType() == 1
    }

    /**
     * Every action goes to the base class first; only deletePic, registered at the end of
     * onCreate, closes the screen.
     */
    override fun onBroadcastReceived(action: String?, intent: Intent) {
        super.onBroadcastReceived(action, intent)
        when (intent.action) {
            "name.sydalia.action.deletePic" -> {
                finish() //关闭此界面
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_slide)
        setSupportActionBar(findViewCached(R.id.toolbar) as Toolbar?)
        setHomeAndTitle(true, getString(R.string.string_check_large_img))

        // The mode decides the element type of the "imageList" extra: PicRecord for type 1,
        // UploadInfo otherwise, converted with toPicRecord so the adapter always receives
        // PicRecord.
        if (isSingleImageMode()) {
            dataList = intent.getSerializableExtra("imageList") as ArrayList<PicRecord>
        } else {
            uploadList = intent.getSerializableExtra("imageList") as ArrayList<UploadInfo>
            dataList = ArrayList()
            uploadList.forEach { dataList.add(it.toPicRecord()) }
        }

        // setItems copies the list, so later changes to dataList do not reach the pager.
        adapter = SlidePagerAdapter(this)

        (findViewCached(R.id.pager) as ViewPager2).apply {
            this.adapter = this@ImgSlideActivity.adapter
            this@ImgSlideActivity.adapter.setItems(dataList)
        }

        (findViewCached(R.id.pager) as ViewPager2).offscreenPageLimit = 3

        // The starting page is found with indexOf on the list that holds the same type as the
        // entity, so it relies on that type's equality.
        if (intent.hasExtra("imageEntity")) {
            if (isSingleImageMode()) {
                val entity = intent.getSerializableExtra("imageEntity") as PicRecord
                val i = dataList.indexOf(entity)
                (findViewCached(R.id.pager) as ViewPager2).setCurrentItem(i, false)
            } else {
                val entity = intent.getSerializableExtra("imageEntity") as UploadInfo
                val i = uploadList.indexOf(entity)
                (findViewCached(R.id.pager) as ViewPager2).setCurrentItem(i, false)
            }
        }
        registerActions("name.sydalia.action.deletePic")
    }


    /**
     * ViewPager 的适配器
     */
    private inner class SlidePagerAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {
        /**
         * Holds the private copy made in setItems.
         */
        private var items: List<PicRecord> = ArrayList()
        override fun createFragment(position: Int): Fragment {
            // Each created fragment is recorded by position, and a later creation for the same
            // position replaces the entry.
            val instance = PhotoPreviewFragment(items[position], this@ImgSlideActivity, getImageShowType())
            fragmentRefs.put(position, WeakReference(instance))
            return instance
        }

        fun setItems(list: List<PicRecord>) {
            items = list.toMutableList()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_img_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        // The reference is null or cleared when that page's fragment was not created here or has
        // been collected; the fragment is then looked up by the pager's tag "f" + item id.
        val pagerItem = (findViewCached(R.id.pager) as ViewPager2).currentItem
        val preview = fragmentRefs.get(pagerItem)?.get()
            ?: supportFragmentManager.findFragmentByTag("f" + adapter.getItemId(pagerItem)) as? PhotoPreviewFragment
        // preview can still be null; then copy and share do nothing, while the details dialog does
        // not use it.
        when (item.itemId) {
            R.id.menu_copy -> preview?.copyLink()
            R.id.menu_more -> {
                if (isSingleImageMode()) {
                    preview?.trackAndShare("toolbarMenu")
                } else {

                    val currentItem = (findViewCached(R.id.pager) as ViewPager2).currentItem
                    showDetailDialog(currentItem)
                }
            }
        }
        // The base result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        /**
         * 非单图模式时 隐藏拷贝链接
         * 更多按钮换成查看上传详情的图标
         */
        if (!isSingleImageMode()) {
            menu!!.findItem(R.id.menu_copy).isVisible = false
            menu.findItem(R.id.menu_more).setIcon(getDrawable(R.drawable.ic_error_outline_white_24dp))
        }
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * Looks up a view once and caches it by id; a null result is not kept as a hit, so a missing
     * view is searched again on every call.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }


    companion object {
        /**
         * Copies data into an ArrayList so the extra is Serializable; showType defaults to 1,
         * single-image mode.
         */
        fun start(context: Context, entity: PicRecord?, data: List<PicRecord>, showType: Int = 1) {
            val intent = Intent(context, ImgSlideActivity::class.java)
            intent.putExtra("imageEntity", entity)
            val list = ArrayList(data)
            intent.putExtra("imageList", list as Serializable)
            intent.putExtra("imageShowType", showType)
            context.startActivity(intent)
        }


        /**
         * Unlike start, passes data as it is with a Serializable cast, and showType has no
         * default.
         */
        fun startWithUploadInfo(context: Context, entity: UploadInfo?, data: List<UploadInfo>, showType: Int) {
            val intent = Intent(context, ImgSlideActivity::class.java)
            intent.putExtra("imageEntity", entity)
            intent.putExtra("imageList", data as Serializable)
            intent.putExtra("imageShowType", showType)
            context.startActivity(intent)
        }

    }



}
