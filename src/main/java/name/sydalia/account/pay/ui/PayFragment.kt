/*
 * Shows a paid-upgrade screen. It reads the plan from AccountCenter's payInfo to fill two service
 * lists, a selectable list of combos and a sale line. It then follows the view model's session
 * LiveData and global login events to update the account labels and the purchase button.
 * onCreateView binds the views and renders the plan, and onActivityCreated afterwards registers
 * the login observer, loads the session and attaches the click handlers. A purchase goes from the
 * button through the device id and the selected combo to PayClient.createOrder, whose returned
 * markup is loaded into the WebView, while loggedIn is the flag shared between the session paths
 * and the click handlers.
 */
package name.sydalia.account.pay.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.payment.PayClient
import name.sydalia.account.AccountCenter
import name.sydalia.account.R
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.Combo
import name.sydalia.account.entity.LoginFor
import name.sydalia.account.event.LoginResult
import name.sydalia.account.pay.PayInfo
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ResultCallback
import name.sydalia.base.applyUnderline
import name.sydalia.base.ViewModelFragment
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.event.EventCenter
import name.sydalia.base.event.GEvent

class PayFragment : ViewModelFragment<PayViewModel>() {

    /**
     * Set from AccountCenter in onCreateView; every reader uses safe calls, so a null plan or null
     * part of it simply leaves that section empty.
     */
    private var payPlan: PayInfo? = null

    private lateinit var btAlipay: Button
    private lateinit var webview: WebView
    private lateinit var llFreeList: LinearLayout
    private lateinit var llProList: LinearLayout
    private lateinit var tvPaySell: TextView
    private lateinit var llComboList: LinearLayout
    private lateinit var tvAccountValue: TextView
    private lateinit var tvAccountStatus: TextView
    private lateinit var tvComboPeriodValue: TextView
    private lateinit var tvGuideLogin: TextView
    private lateinit var tvReCheck: TextView
    private lateinit var tvPayTip: TextView

    /**
     * Written only by showCombos and read by findSelectedCombo; the Combo objects are shared, so
     * their isSelect flags carry the current choice.
     */
    private lateinit var comboList: Array<Combo>

    /**
     * Mirrors whether the last session passed to updateAccountInfo was non-null; the click
     * handlers use it to decide between buying and prompting.
     */
    private var loggedIn = false

    private fun bindClickListeners() {
        tvGuideLogin.setOnClickListener {
            AccountCenter.start(activity)
        }
        tvReCheck.setOnClickListener {
            // When logged in this asks the view model to buy again, the same call the
            // paid-confirmation dialog makes; when logged out it only shows the purchase notice.
            if (loggedIn) {
                getViewModel().buy()
            } else {
                showUpgradeDialog()
            }
        }
        tvPayTip.setOnClickListener {
            showProblemDialog()
        }
        btAlipay.setOnClickListener {
            if (!loggedIn) {
                showLoginDialog()
                return@setOnClickListener
            }

            // An empty device id stops the purchase with a toast before any order is created, as
            // does having no combo selected.
            val deviceId = getViewModel().ensureDeviceId()
            if (deviceId.isEmpty()) {
                MessageUtils.showToast("检查异常，请联系开发者")
                return@setOnClickListener
            }

            val combo = findSelectedCombo()
            if (combo == null) {
                MessageUtils.showToast("请选择套餐类型")
                return@setOnClickListener
            }
            PayClient.getInstance().createOrder(combo, deviceId, object : ResultCallback<String> {
                override fun onSuccess(data: String) {
                    // The confirmation dialog appears 2 * 1000 = 2000 ms after the order succeeds,
                    // posted through tvGuideLogin's handler while the order page loads.
                    tvGuideLogin.postDelayed({ showPaidConfirmDialog() }, 2 * 1000)

                    val data: String =
                        "<html><head></head>" +
                                " <body> " +
                                data +
                                " </body></html>"

                    // The returned string is placed inside a minimal html/body wrapper and loaded
                    // with a null base URL as UTF-8 HTML.
                    webview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
                }

                override fun onError(msg: String) {
                }
            })
        }
    }

    private fun observeSession() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed; each emission
        // refreshes both the account labels and the button state.
        getViewModel().sessionLiveData.observe(viewLifecycleOwner, {
            updateAccountInfo(it)
            updateUpgradeButton()
        })
    }

    private fun loadCombos() {
        // Returns without drawing anything when there is no plan or the plan has no combos.
        val combos = payPlan?.getCombos() ?: return
        showCombos(combos)
    }

    @SuppressLint("SetTextI18n")
    private fun showCombos(combos: Array<Combo>) {
        // showCombos re-runs on every selection, so the old rows are cleared first to avoid
        // duplicates.
        llComboList.removeAllViews()
        this.comboList = combos
        combos.forEach { combo ->
            val contentLayout = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_price, null)
            val textView = contentLayout.findViewById<TextView>(R.id.tvTitle)
            val imageView = contentLayout.findViewById<ImageView>(R.id.cbBox)
            if (combo.isSelect) {
                imageView.setImageResource(R.drawable.ic_radio_on)
            } else {
                imageView.setImageResource(R.drawable.ic_radio_off)
            }
            // amount is divided by 100 as a float, so an amount of 1990 is shown as "¥19.9/"
            // followed by the formatted period.
            textView.text = "¥${combo.amount / 100.0f}/${combo.formatPeriodType()}"
            contentLayout.setOnClickListener {
                // Clicking the selected row does nothing; otherwise every flag is cleared before
                // this one is set, so after a click exactly one combo is selected and the whole
                // list is redrawn.
                if (combo.isSelect) {
                    return@setOnClickListener
                }
                combos.forEach { it.isSelect = false }
                combo.isSelect = true
                showCombos(combos = combos)
            }
            llComboList.addView(contentLayout)
        }
    }

    private fun showServices() {
        val services = payPlan?.getBenefits()
        val proServices = payPlan?.getServices()
        // Benefits go to the free list with the filled icon and services go to the pro list with
        // the outline icon; updateAccountInfo repaints the pro list with the filled icon for a pro
        // user.
        fillServiceList(
            llFreeList,
            services,
            R.drawable.ic_baseline_check_circle_24
        )
        fillServiceList(
            llProList,
            proServices,
            R.drawable.ic_baseline_check_circle_outline_24
        )
    }

    private fun fillServiceList(
        viewGroup: LinearLayout,
        services: Array<PayInfo.Service>?,
        resId: Int,
    ) {
        viewGroup.removeAllViews()
        // A null array leaves the group empty after the clear above.
        services?.forEach { service ->
            val contentView: View = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_service, null)
            val textView: TextView = contentView.findViewById(R.id.tvTitleService)
            val imageView: ImageView = contentView.findViewById(R.id.ivIconService)
            imageView.setImageResource(resId)
            textView.text = service.title
            viewGroup.addView(contentView)
        }
    }

    /**
     * Returns the first combo whose isSelect is true, or null when none is, which the purchase
     * handler turns into a toast.
     */
    private fun findSelectedCombo(): Combo? {
        var selectPrice: Combo? = null
        for (combo in comboList) {
            if (combo.isSelect) {
                selectPrice = combo
                break
            }
        }
        return selectPrice
    }

    private fun showSellText() {
        val subtitle = payPlan?.getSubtitle()
        // Hidden when the subtitle is null or empty, so no blank line is left in the layout.
        tvPaySell.visibility =
            if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvPaySell.text = payPlan?.getSubtitle()
    }

    private fun showPaidConfirmDialog() {
        MaterialAlertDialog.Builder(requireContext()).apply {
            setTitle("是否已完成支付")
            setPositiveButton("已支付", object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    getViewModel().buy()
                }
            })
            setNegativeButton("未支付")
            show()
        }
    }

    private fun showLoginDialog() {
        MaterialAlertDialog.Builder(requireContext()).apply {
            setTitle("登录提示")
            setMessage("购买 PRO 版本前需要先进行登录操作，以便记录账号信息")
            setPositiveButton("去登录", object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    // Passes LoginFor.pay, unlike the tvGuideLogin link, which starts
                    // AccountCenter without it.
                    AccountCenter.start(activity, LoginFor.pay)
                }
            })
            setNegativeCancel()
            show()
        }
    }

    private fun showUpgradeDialog() {
        val info = payPlan?.title()
        MaterialAlertDialog.Builder(requireContext()).apply {
            setTitle("购买须知")
            setMessage(
                "升级 PRO 版本后，将会解锁所有 PRO 功能，后续开发的新功能将不会单独收费。\n" +
                        "\n" +
                        "登录账号可换设备使用，但同一时间只能有一台设备生效。\n" +
                        "\n" +
                        "PRO 版本为虚拟商品，不支持退款操作，请理性购买。\n" +
                        "\n" +
                        "请不要从不可靠的渠道获取激活码。\n" +
                        "\n" +
                        "非常感谢，${info} 因你的支持而更好~"
            )
            setPositiveKnow()
            show()
        }
    }

    private fun showProblemDialog() {
        MaterialAlertDialog.Builder(requireContext()).apply {
            setTitle("支付遇到问题")
            setMessage("如果支付后超过 12 小时，PRO 版本未激活或者遇到其他问题，请微信联系：wechat_id_example")
            setPositiveKnow()
            setHelpButton("复制微信号", object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: MaterialAlertDialog) {
                    BaseUtils.copyToClipboard(requireActivity(), "wechat_id_example")
                    MessageUtils.showToast("已复制")
                }
            })
            show()
        }
    }

    private fun updateAccountInfo(session: AccountSession?) {
        // A null session counts as logged out; only the guide link, the flag and the recheck text
        // change, and the account, status and period labels keep whatever they held before.
        if (session == null) {
            tvGuideLogin.visibility = View.VISIBLE
            loggedIn = false
            tvReCheck.text = getString(R.string.pay_tip_notice)
        } else {
            loggedIn = true
            tvGuideLogin.visibility = View.INVISIBLE
            tvReCheck.text = getString(R.string.pay_tip_check)
            tvAccountValue.text = session.email
            val accountManager = AccountCenter.getInstance()
            // Pro status comes from AccountCenter rather than from the session passed in; only a
            // pro user gets the period text and a refilled pro list.
            if (accountManager.isProUser) {
                tvAccountStatus.text = getString(R.string.title_pro)
                tvComboPeriodValue.text = session.toComboType().timeTip
                fillServiceList(
                    llProList,
                    accountManager.payInfo.getServices(),
                    R.drawable.ic_baseline_check_circle_24
                )
            } else {
                tvAccountStatus.text = getString(R.string.title_free)
            }
        }
    }

    private fun updateUpgradeButton() {
        val accountManager = AccountCenter.getInstance()
        if (accountManager.isProUser) {
            btAlipay.isEnabled = false
            btAlipay.text = "已升级"
        } else {
            btAlipay.isEnabled = true
            btAlipay.text = "升级购买"
        }

        // A plan that is not renewable overrides both branches above, disabling the button and
        // showing the plan heading whatever the user's pro state.
        if (!accountManager.payInfo.isRenewable) {
            btAlipay.isEnabled = false
            btAlipay.text = accountManager.payInfo.getHeading()
        }
    }

    private val loginListener = Observer<GEvent> {
        // Only the login-success action is handled, and its extra is cast to LoginResult.
        if (it?.action == "name.sydalia.account.loginSuccess") {
            val loginResult = it.extra as LoginResult
            updateAccountInfo(loginResult.session)
            updateUpgradeButton()
            if (loginResult.isPayLogin) {
                MessageUtils.showToast("登录成功")
                // After 500 ms this clicks the purchase button again; loggedIn is already true by
                // then, so the purchase continues from the device-id check without a second login
                // prompt.
                btAlipay.postDelayed({ btAlipay.performClick() }, 500)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.layout_account_pay, container, false)
        btAlipay = view.findViewById(R.id.btAlipay)
        webview = view.findViewById(R.id.webview)
        llFreeList = view.findViewById(R.id.llFreeList)
        llProList = view.findViewById(R.id.llProList)
        llComboList = view.findViewById(R.id.llComboList)
        tvAccountValue = view.findViewById(R.id.tvAccountValue)
        tvAccountStatus = view.findViewById(R.id.tvAccountStatus)
        tvPaySell = view.findViewById(R.id.tvPaySell)
        tvReCheck = view.findViewById(R.id.tvReCheck)
        tvPayTip = view.findViewById(R.id.tvPayTip)
        applyUnderline(tvReCheck)
        applyUnderline(tvPayTip)
        tvComboPeriodValue = view.findViewById(R.id.tvComboPeriodValue)
        tvGuideLogin = view.findViewById(R.id.tvGuideLogin)

        webview.settings.javaScriptEnabled = true

        // The plan must be set before the three render calls below, which all read payPlan.
        payPlan = AccountCenter.getInstance().payInfo
        showServices()
        loadCombos()
        showSellText()
        observeSession()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the observer added in onActivityCreated, so events after the view is gone do
        // not reach the released views.
        EventCenter.removeObserver(loginListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered after onCreateView has bound every view, because the listener writes to them
        // directly.
        EventCenter.observe(loginListener)
        getViewModel().loadSession()
        bindClickListeners()
    }

    companion object {

        fun newInstance(): PayFragment {
            return PayFragment()
        }
    }
}
