/*
 * Builds the settings menu of the home screen. Each entry opens another activity, the payment
 * screen or a dialog, then reports its menu key to CommonTracker. The activity-scoped MainVM is
 * fetched in onCreate, before any view exists, so that onResume can mark the Setting tab as
 * current. Views are looked up and click listeners bound on each onCreateView, and onDestroyView
 * empties viewCache after the superclass tears the view down.
 */
package name.sydalia.pic.home.ui.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import java.util.HashMap

import name.sydalia.account.pay.PayActivity
import name.sydalia.base.BaseUtils
import name.sydalia.base.dialog.DialogHelper
import name.sydalia.pic.R
import name.sydalia.pic.activity.AboutPicActivity
import name.sydalia.pic.activity.ImgAlbumActivity
import name.sydalia.pic.activity.SettingDataActivity
import name.sydalia.pic.activity.SettingsActivity
import name.sydalia.pic.home.MainVM
import name.sydalia.pic.home.dashboard.DashboardViewModel
import name.sydalia.pic.tracking.CommonTracker

/**
 * 首页的设置项
 */
class HomeSettingFragment : Fragment() {

    private lateinit var tvAbout: TextView
    private lateinit var tvOpinion: TextView
    private lateinit var tvAlbum: TextView
    private lateinit var tvAdvance: TextView
    private lateinit var tvSetting: TextView
    private lateinit var tvHelp: TextView
    private lateinit var tvData: TextView
    private lateinit var vmMain: MainVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the provider to the host activity gives this fragment the same MainVM instance
        // as the activity and its other fragments; the cast fails if no activity is attached yet.
        vmMain = ViewModelProvider(activity as ViewModelStoreOwner).get(MainVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val modelTmp: DashboardViewModel = ViewModelProvider(this).get(
            DashboardViewModel::class.java
        )
        val root = inflater.inflate(R.layout.fragment_home_settings, container, false)
        // The lateinit text views are assigned only here, so nothing may read them before
        // onCreateView has run.
        tvData = root.findViewById(R.id.tvData)
        tvAbout = root.findViewById(R.id.tvAbout)
        tvOpinion = root.findViewById(R.id.tvOpinion)
        tvAlbum = root.findViewById(R.id.tvAlbum)
        tvSetting = root.findViewById(R.id.tvSetting)
        tvAdvance = root.findViewById(R.id.tvAdvance)
        tvHelp = root.findViewById(R.id.tvHelp)
        tvData.setOnClickListener {
            startActivity(Intent(activity, SettingDataActivity::class.java))
            CommonTracker.reportMenuMain("data")
        }
        tvAbout.setOnClickListener {
            startActivity(Intent(activity, AboutPicActivity::class.java))
            CommonTracker.reportMenuMain("about")
        }

        tvAdvance.setOnClickListener {
            // This entry uses requireActivity rather than the nullable activity, so a click that
            // arrives after detaching throws instead of doing nothing.
            PayActivity.launch(requireActivity())
            CommonTracker.reportMenuMain("get_advance")
        }

        tvSetting.setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
            CommonTracker.reportMenuMain("setting")
        }

        tvAlbum.setOnClickListener {
            startActivity(Intent(activity, ImgAlbumActivity::class.java))
            CommonTracker.reportMenuMain("album")
        }

        tvOpinion.setOnClickListener {
            // The feedback dialog appears only when an activity is attached, but the tracker event
            // is reported either way.
            activity?.let { DialogHelper.showFeedbackDialog(it) }
            CommonTracker.reportMenuMain("opinion")
        }

        tvHelp.setOnClickListener {
            showHelpDialog()
            CommonTracker.reportMenuMain("help")
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from any screen opened above, so MainVM hears
        // that the Setting tab is current each time this fragment comes back.
        vmMain.switchTab(MainVM.Tab.Setting)
    }


    private fun showHelpDialog() {
        // Returning early when detached keeps the requireActivity calls below from throwing while
        // the dialog is built.
        if (activity == null) return
        AlertDialog.Builder(requireActivity())
                .setTitle("")
                .setItems(R.array.setting_help_type) { dialog: DialogInterface?, which: Int ->
                    when (which) {
                        // which is the tapped row's index in R.array.setting_help_type: indices 0
                        // to 2 open help pages, 3 opens feedback, and any other index opens
                        // nothing.
                        0 -> BaseUtils.openUrl(
                            requireActivity(),
                            "https://help.example/docs/guide-1"
                        )
                        1 -> BaseUtils.openUrl(
                            requireActivity(),
                            "https://help.example/docs/guide-2"
                        )
                        2 -> BaseUtils.openUrl(
                            requireActivity(),
                            "https://help.example/docs/guide-3"
                        )
                        3 -> DialogHelper.showFeedbackDialog(requireActivity())
                    }
                    // Every tap is reported with its index as text; tapping the third row sends
                    // "2".
                    CommonTracker.reportUserHelp(which.toString())
                }
                .create().apply {
                    DialogHelper.showDialog(requireActivity(), this)
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Any, Any>? = null
}
