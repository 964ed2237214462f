/*
 * Hosts a two-tab pager of backup lists, local first and cloud second, with one floating button
 * that starts a backup on the page being shown. The adapter tags each page with its position plus
 * one and keeps a weak reference to it keyed by position, and getFragmentRefs adds pages the
 * fragment manager restored. The button looks up the current page in that map: the local page gets
 * a scope menu, and the cloud page backs up everything at once.
 */
package name.sydalia.pic.data

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayoutMediator
import java.lang.ref.WeakReference
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.pic.R
import name.sydalia.pic.activity.BasePicActivity
import name.sydalia.pic.tracking.DataBackupTracker

class BackupListActivity : BasePicActivity() {

    private lateinit var demoCollectionAdapter: BackupPagerAdapter
    /**
     * Entries are added when the adapter creates a page or when getFragmentRefs finds a restored
     * page, and the refs are weak. A lookup can
     * give null or a cleared reference, so callers use ?.
     */
    private val fragmentRefs = android.util.LongSparseArray<WeakReference<FileListFragment>>()

    companion object {
        // Callers pass 0 for the local tab and anything else for the cloud tab, and the tracker
        // reports "local" only for 0, so any nonzero index reports "web".
        fun start(context: Context, index: Int = 0) {
            val intent = Intent(context, BackupListActivity::class.java)
            intent.putExtra("index", index)
            context.startActivity(intent)
            DataBackupTracker.reportOpenFileList(if (index == 0) "local" else "web")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAndTitle(true, "备份记录")
        setContentView(R.layout.activity_viewpager)

        // 设置 ViewPager2
        demoCollectionAdapter = BackupPagerAdapter(this)
        findViewById<ViewPager2>(R.id.pager).adapter = demoCollectionAdapter

        // The index extra picks the first page shown, and a missing extra gives 0, the local tab.
        val index = intent.getIntExtra("index", 0)
        findViewById<ViewPager2>(R.id.pager).setCurrentItem(index, true)

        // 设置 TabLayout
        TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.pager)) { tab, position ->
            when (position) {
                0 -> tab.setText("本地")
                1 -> tab.setText("云端")
            }
        }.attach()

        // 设置备份按钮点击事件
        findViewById<FloatingActionButton>(R.id.btBackup).setOnClickListener {
            // The pager position is also the map key, so current item 0 or 1 finds that tab's
            // fragment, or null if none is held or it was collected.
            val fragmentRefs = getFragmentRefs()
            val fragment = fragmentRefs[findViewById<ViewPager2>(R.id.pager).currentItem.toLong()]?.get()
            if (findViewById<ViewPager2>(R.id.pager).currentItem == 0) {
                showMenu()
            } else {
                fragment?.startBackup(BackupService.BackupScope.All)
            }
        }
    }

    /**
     * The listener captures the fragment looked up here, so if it is null both menu choices do
     * nothing.
     */
    private fun showMenu() {
        val fragmentRefs = getFragmentRefs()
        val fragment = fragmentRefs[findViewById<ViewPager2>(R.id.pager).currentItem.toLong()]?.get()
        val dialog =
            AlertDialog.Builder(this).apply {
                setTitle("")
                setItems(R.array.backup_menu, MenuClickListener(fragment))
            }.create()
        DialogUtils.instance.showDialog(this, dialog)
    }

    /**
     * Returns the same map the adapter writes to, and keeps an entry whose referent is still alive
     * rather than replacing it.
     */
    fun getFragmentRefs(): android.util.LongSparseArray<WeakReference<FileListFragment>> {
        // Pages restored by the pager after recreation do not pass through createFragment.
        for (f in supportFragmentManager.fragments) {
            // Arguments hold position + 1, so "object" 2 maps back to key 1, and a fragment
            // without arguments gives 0 - 1 = -1 and is skipped.
            val position = (f.arguments?.getInt("object") ?: 0) - 1
            if (f is FileListFragment && position >= 0 && fragmentRefs[position.toLong()]?.get() == null) {
                fragmentRefs.put(position.toLong(), WeakReference(f))
            }
        }
        return fragmentRefs
    }

    private inner class BackupPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            val fragment: Fragment = when (position) {
                0 -> BackupSettingsFragment()
                else -> CloudBackupFragment()
            }
            fragment.setArguments(Bundle().apply {
                // Because of the offset, a fragment whose argument is missing, which reads as 0,
                // never matches a page position in getFragmentRefs.
                putInt("object", position + 1)
            })
            // 保存 Fragment 引用
            fragmentRefs.put(position.toLong(), WeakReference(fragment as FileListFragment))
            return fragment
        }
    }

    /**
     * Row 0 backs up with scope All and row 1 with scope Hosting, so the order of
     * R.array.backup_menu must match, and other rows do nothing.
     */
    private class MenuClickListener(private val fragment: FileListFragment?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (which) {
                0 -> fragment?.startBackup(BackupService.BackupScope.All)
                1 -> fragment?.startBackup(BackupService.BackupScope.Hosting)
            }
        }
    }
}
