/*
 * Profile tab screen: shows the account line and PRO status, and turns taps on its menu rows into
 * activity launches, dialogs and tracking calls. Account state arrives two ways and ends in
 * updateAccountUi: as login and logout events from EventCenter, and as LiveData from the
 * fragment's ProfileViewModel and the activity-scoped MainVM. The activation-code dialog calls
 * loginWithCode; a true loginSuccess then triggers refreshSession, and refreshSuccess is handled
 * by BindSuccessObserver. Views must be bound before observers attach, and the EventCenter handler
 * lives from onActivityCreated to onDestroyView.
 */
package name.sydalia.pic.home.notifications

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import name.sydalia.account.AccountCenter
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.AppVersion
import name.sydalia.account.entity.LoginFor
import name.sydalia.account.event.LoginResult
import name.sydalia.account.info.AccountInfoActivity
import name.sydalia.account.pay.PayActivity
import name.sydalia.account.vm.ProfileViewModel
import name.sydalia.base.BaseUtils
import name.sydalia.base.ViewModelFragment
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.event.EventCenter
import name.sydalia.base.event.GEvent
import name.sydalia.pay.PayStorage
import name.sydalia.pic.R
import name.sydalia.pic.activity.AboutPicActivity
import name.sydalia.pic.activity.SettingDataActivity
import name.sydalia.pic.activity.SettingsActivity
import name.sydalia.pic.home.MainVM
import name.sydalia.pic.tracking.CommonTracker

class HomeFragment : ViewModelFragment<ProfileViewModel>() {

    companion object {
        /**
         * 创建一个新的实例
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * A login event pushes its session into the view model, which returns through sessionData to
     * updateAccountUi; a logout event clears the account area directly.
     */
    private val sessionObserver = Observer<GEvent> {
        // The event arrives as a possibly null value, so the safe calls let a null event match
        // neither action.
        if (it?.action == "name.sydalia.account.loginSuccess") {
            // login events carry a LoginResult, which holds the session
            val session = (it.extra as LoginResult).session
            getViewModel().setSessionData(session)
        }
        if (it?.action == "name.sydalia.account.logoutSuccess") {
            updateAccountUi(null)
        }
    }

    /**
     * Activity-scoped, so it is the same instance any other requester of MainVM in this activity
     * gets; onCreate and onActivityCreated both fetch it from the same store.
     */
    private lateinit var vmMain: MainVM
    /**
     * Written only by updateAccountUi; decides whether a tap on the account row opens account info
     * or starts login.
     */
    private var loggedIn = false

    private lateinit var tvData: TextView
    private lateinit var tvAbout: TextView
    private lateinit var tvOpinion: TextView
    private lateinit var tvSetting: TextView
    private lateinit var tvAttach: TextView
    private lateinit var tvHelp: TextView

    private lateinit var llAccount: LinearLayout
    private lateinit var tvProTitle: TextView
    private lateinit var tvUserInfo: TextView
    private lateinit var llPro: View
    private lateinit var tvProStatus: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vmMain = ViewModelProvider(requireActivity()).get(MainVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val notificationsViewModel =
            ViewModelProvider(this).get(NotificationsViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_notifications, container, false)
        tvData = root.findViewById(R.id.tvData)
        tvAbout = root.findViewById(R.id.tvAbout)
        tvOpinion = root.findViewById(R.id.tvOpinion)
        tvSetting = root.findViewById(R.id.tvSetting)
        tvAttach = root.findViewById(R.id.tvAttach)
        val userHead: View = root.findViewById(R.id.llUser)
        llAccount = root.findViewById(R.id.llAccount)
        tvProStatus = root.findViewById(R.id.tvProStatus)
        llPro = root.findViewById(R.id.llPro)
        tvProTitle = root.findViewById(R.id.tvProTitle)
        tvUserInfo = root.findViewById(R.id.tvUserInfo)
        tvHelp = root.findViewById(R.id.tvHelp)

        // loadProfile starts before the observers are attached, but LiveData hands its latest
        // value to an observer added later, so a result set in between still arrives.
        getViewModel().loadProfile(requireContext())

        bindClickListeners()
        // Must run after the views above are bound, because the observers write to lateinit views
        // and would throw UninitializedPropertyAccessException otherwise.
        observeViewModels()

        return root
    }

    private fun bindClickListeners() {
        // This row is visible only when updateAccountUi finds an available, not yet attached
        // activation result; confirming the dialog starts the bind.
        tvAttach.setOnClickListener {
            MaterialAlertDialog.Builder(requireContext()).apply {
                setTitle("激活码绑定提示")
                setMessage("检测到你之前购买过激活码，后续激活码系统将逐步废弃，建议将激活码和新的账号系统进行绑定，绑定后，账号将会成为成为 PRO 版本通行证。")
                setPositiveButton("绑定", object : MaterialAlertDialog.OnButtonClickListener {
                    override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                        bindActivationCode()
                    }
                })
                setNegativeCancel()
            }.show()
        }
        tvData.setOnClickListener {
            startActivity(Intent(activity, SettingDataActivity::class.java))
            CommonTracker.reportMenuMain("data")
        }
        tvAbout.setOnClickListener {
            startActivity(Intent(activity, AboutPicActivity::class.java))
            CommonTracker.reportMenuMain("about")
        }
        llPro.setOnClickListener {
            PayActivity.launch(requireContext())
            CommonTracker.reportMenuMain("get_advance")
        }
        tvSetting.setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
            CommonTracker.reportMenuMain("setting")
        }
        tvOpinion.setOnClickListener {
            // If the fragment is detached, activity is null and the dialog is skipped, but the
            // tracking call still runs.
            activity?.let { it1 -> DialogUtils.showFeedbackDialog(it1) }
            CommonTracker.reportMenuMain("opinion")
        }
        llAccount.setOnClickListener {
            if (loggedIn) {
                startActivity(Intent(activity, AccountInfoActivity::class.java))
            } else {
                AccountCenter.start(activity, LoginFor.normal)
            }
        }

        tvHelp.setOnClickListener {
            showHelpDialog()
            CommonTracker.reportMenuMain("help")
        }
    }

    private fun observeViewModels() {

        // Every session emission, null included, redraws the account area.
        getViewModel().sessionData.observe(viewLifecycleOwner, Observer { session ->
            updateAccountUi(session)
        })

        getViewModel().loginSuccess.observe(viewLifecycleOwner, Observer { loginSuccess ->
            if (loginSuccess) {
                getViewModel().refreshSession()
            }
        })
        // BindSuccessObserver is a singleton. A newly created view receives the last
        // refreshSuccess value again on observe, so the observer runs once more.
        getViewModel().refreshSuccess.observe(viewLifecycleOwner, BindSuccessObserver)

        // Any change in the shared login state reloads the profile, whatever the new value is.
        vmMain.loginState.observe(viewLifecycleOwner, Observer {
            getViewModel().loadProfile(requireContext())
        })
        // Each new AppVersion emitted by MainVM opens an update dialog built from its name,
        // changelog and apkUrl.
        vmMain.versionState.observe(viewLifecycleOwner, Observer { version: AppVersion ->
            showUpdateDialog(version)
        })
    }

    private fun showUpdateDialog(version: AppVersion) {
        val context = requireContext()
        MaterialAlertDialog.Builder(context).apply {
            setTitle("新版本升级 ${version.name}")
            setMessage(version.changelog)
            setPositiveButton("去升级", object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                    BaseUtils.openUrlWith(requireContext(), version.apkUrl, true)
                }
            })
            setNegativeKnow()
        }.show()
    }

    /**
     * Called from both the sessionData observer and the logout event, so it must rebuild the whole
     * account area from its input and stored state each time.
     */
    private fun updateAccountUi(session: AccountSession?) {
        // The PRO labels follow AccountCenter's PRO state. The session argument only drives the
        // user line and the attach entry.
        if (AccountCenter.getInstance().isProUser) {
            tvProStatus.setText(R.string.text_pro_status_valid)
            tvProTitle.setText(R.string.text_pro_title_logged)
        } else {
            tvProStatus.setText("")
            tvProStatus.setText(R.string.text_pro_status_invalid)
        }
        if (session != null) {
            tvUserInfo.text = session.email
            loggedIn = true
            val activeResult = PayStorage().getActiveResult()
            // Example: a stored result that is available, with no attach flag set, shows the row.
            // No result, an unavailable result, or an attach flag already set by
            // BindSuccessObserver hides it.
            if (activeResult == null || !activeResult.isAvailable() || PayStorage().isAttachFlag()) {
                tvAttach.visibility = View.GONE
            } else {
                tvAttach.visibility = View.VISIBLE
            }
        } else {
            // A logged-out user never sees the attach row, whatever PayStorage holds.
            tvUserInfo.text = "登录或注册"
            loggedIn = false
            tvAttach.visibility = View.GONE
        }
    }


    /**
     * Does nothing when no active result is stored or that result has no code.
     */
    private fun bindActivationCode() {
        PayStorage().getActiveResult()?.let {
            // Because let is inline, this return leaves bindActivationCode itself, not just the
            // lambda.
            val code = it.code ?: return
            val session = AccountCenter.getInstance().session
            getViewModel().loginWithCode(code, session?._id.toString())
        }
    }

    private fun showHelpDialog() {
        // Bails out when detached, since the item handlers below call requireActivity.
        if (activity == null) return
        val ab = AlertDialog.Builder(requireActivity())
        ab.setTitle("")
        // which is the tapped row's index in R.array.help_keys: 0 to 2 open help pages and 3 opens
        // feedback. Any other index only reaches the tracking call.
        ab.setItems(R.array.help_keys) { dialog, which ->
            when (which) {
                0 -> {
                    BaseUtils.openUrl(
                        requireActivity(),
                        "https://help.example/docs/vvvwqg"
                    )
                }
                1 -> {
                    BaseUtils.openUrl(
                        requireActivity(),
                        "https://help.example/docs/redma5"
                    )
                }
                2 -> {
                    BaseUtils.openUrl(
                        requireActivity(),
                        "https://help.example/docs/ixu035"
                    )
                }
                3 -> {
                    DialogUtils.showFeedbackDialog(requireActivity())
                }
            }
            // Reported for every tapped index, including rows without a branch above.
            CommonTracker.reportUserHelp(which.toString())
        }
        val alertDialog = ab.create()
        DialogUtils.showDialog(requireActivity(), alertDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with EventCenter.observe in onActivityCreated, so the handler is registered only
        // while a view exists for updateAccountUi to write to.
        EventCenter.removeObserver(sessionObserver)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // onActivityCreated runs after onCreateView, so the event handler is attached only once
        // the views it updates are bound.
        super.onActivityCreated(savedInstanceState)
        vmMain = ViewModelProvider(activity as ViewModelStoreOwner).get(MainVM::class.java)
        EventCenter.observe(sessionObserver)
    }
}
