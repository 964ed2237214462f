/*
 * Shows the paid-version intro page: prices, purchase dialogs and activation-code entry, and
 * switches to an activated view once a code is accepted. start() puts a PayPageInfo and a type
 * into the intent. onCreate reads them, draws the cached price config, refreshes it from
 * PayCenter, and for type 1 opens the code dialog. An entered code goes through checkCode to
 * PayCenter.checkAndActivate; CheckCodeCallback then shows a tip in the dialog, asks the server to
 * activate via activeCode, or calls onActivated directly. The methods share pageInfo, payIndex
 * (set by the spinner), activeDialog (the open input dialog) and menu (captured in
 * onCreateOptionsMenu).
 */
package name.sydalia.pay

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner

import com.github.anzewei.parallaxbacklayout.ParallaxBack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import name.sydalia.account.PayEventAnalytics
import name.sydalia.base.AppBroadcaster
import name.sydalia.base.BaseActivity
import name.sydalia.base.BaseUtils
import name.sydalia.base.DebugErrorReporter
import name.sydalia.base.MessageUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.applyUnderline
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.entity.SyncPrefElement
import name.sydalia.base.data.ErrorReporter
import name.sydalia.base.util.DateFormatter
import name.sydalia.pay.entity.PayPageInfo
import name.sydalia.pay.entity.PayResult
import name.sydalia.pay.entity.PayType
import name.sydalia.pay.entity.PicConfig

@ParallaxBack
class ProIntroActivity : BaseActivity() {

  /**
   * Spinner position read by prepareBuy: 0 selects the first payment route, and any other position
   * selects the second.
   */
  private var payIndex: Int = 0
  /**
   * Set once in onCreate from the "entity" extra; the non-null cast means the activity must be
   * opened through start() or with that extra present.
   */
  private var pageInfo: PayPageInfo? = null
  /**
   * Latest dialog built by showActiveInput; it is dismissed on successful activation, and
   * onRejected assumes it exists.
   */
  private var activeDialog: InputDialog? = null
  /**
   * Local store for the device id, the cached PicConfig and the saved activation result.
   */
  val payHelper = PayStorage()

  /**
   * Runs PayCenter.activate on the IO dispatcher in GlobalScope, so the request is not tied to
   * this activity's lifecycle. On success the result goes to onActivated and the input dialog is
   * closed. On failure the tip view shows the server message, or a generic failure text when the
   * message is empty; only non-empty failures are tracked.
   */
  private fun activeCode(code: String, deviceId: String, tipText: InputTipView?) {
    GlobalScope.launch(Dispatchers.IO) {
      PayCenter.getInstance().activate(code, deviceId, object : PayCenter.ActivateCallback {
        override fun onSuccess(result: PayResult) {
          onActivated(result)
          activeDialog?.dismiss()
        }

        override fun onFailure(msg: String, httpCode: Int) {
          if (msg.isNullOrEmpty()) {
            tipText?.setTip("激活失败")
          } else {
            PayEventAnalytics.trackActivityResult(false, msg)
            tipText?.setTip(msg)
          }
        }
      })
    }
  }

  /**
   * Maps each outcome of checkAndActivate to UI feedback and keeps the tip view and code so that
   * follow-up activation reuses the same code.
   */
  private inner class CheckCodeCallback(
      private val tipText: InputTipView,
      private val code: String
  ) : PayCenter.PayCallback {

    override fun onExpired() {
      tipText.setTip("该激活码不存在，请重新检查后输入")
    }

    override fun onError(msg: String) {
      tipText.setTip(if (msg.isNullOrBlank()) "检查出现异常，请重试" else msg)
    }

    override fun onUnpaid() {
      tipText.setTip("该激活码已经过期了")
    }

    /**
     * The check already returned a valid result, so no separate activate call is needed.
     */
    override fun onPaidRestored(result: PayResult) {
      onActivated(result)
    }

    /**
     * The code is valid but still has to be bound through activate, using the device id supplied
     * by the check.
     */
    override fun onPaid(result: PayResult, deviceId: String) {
      activeCode(code, deviceId, tipText)
    }

    /**
     * The code is bound to another device: the input dialog closes and the user must confirm
     * before activation moves to this device.
     */
    override fun onRejected(msg: String) {
      activeDialog!!.dismiss()
      DialogUtils.instance.showConfirmDialog(
          this@ProIntroActivity, "",
          "该激活码已经与其他设备绑定，是否继续激活？激活后，另一台设备将会失去激活状态。",
          "激活",
          "取消", DeviceConflictListener()
      )
    }

    /**
     * Only which == 1 continues; the device id comes from payHelper because the rejection carries
     * none, and an empty id stops with a toast.
     */
    private inner class DeviceConflictListener : DialogUtils.ButtonCallback {
      override fun select(which: Int) {
        if (which == 1) {
          val deviceId = payHelper.getDeviceId()
          if (deviceId.isEmpty()) {
            MessageUtils.messenger.showShort("获取设备唯一标识信息失败")
            return
          }
          activeCode(code, deviceId, tipText)
        }
      }
    }
  }

  private fun checkCode(code: String, tipText: InputTipView) {
    PayCenter.getInstance().checkAndActivate(this, code, CheckCodeCallback(tipText, code))
  }

  private var menu: Menu? = null

  /**
   * Steps run in this order because updateActivatedTitle dereferences pageInfo. The cached config
   * is shown first so prices appear at once, and loadPriceConfig overwrites them when the fetch
   * returns. handleIntentType runs last, after the layout exists.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    pageInfo = intent.getSerializableExtra("entity") as PayPageInfo
    setContentView(R.layout.activity_pro_intro)

    applyUnderline(findViewById<TextView>(R.id.tvPayInfo))
    setHomeAndTitle(true, getString(R.string.title_pro))
    applyTitleBarColor()
    findViewById<ImageView>(R.id.ivLogo).setImageResource(applicationInfo.icon)
    updateActivatedTitle(pageInfo!!.result)
    val spPay = findViewById<AppCompatSpinner>(R.id.spPay)
    spPay.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        payIndex = position
      }

      override fun onNothingSelected(parent: AdapterView<*>?) {
      }
    }
    showPriceInfo(payHelper.getPicConfig())
    loadPriceConfig()
    handleIntentType()
  }

  /**
   * Type 1 opens the code dialog prefilled with any stored code; any other value, including the
   * default 0 when the extra is absent, does nothing.
   */
  private fun handleIntentType() {
    val type = intent.getIntExtra("type", 0)
    if (type == 1) {
      showActiveInput(pageInfo?.result?.code)
    }
  }

  /**
   * A null result only shows an error and logs it. Otherwise setPaid(true) must come before
   * updateActivatedTitle, because that method checks isPaid() and would fall back to the guide
   * title. The broadcast names the active-code key so listeners of user-data changes can back it
   * up.
   */
  private fun onActivated(result: PayResult?) {
    if (result == null) {
      MessageUtils.messenger.showShort("操作失败，请稍后重试")
      DebugErrorReporter.logDebugError("pay", "激活或者验证时 result == null  不可能啊。网络不好")
      return
    }
    PayCenterV3.getInstance().setPaid(true)
    pageInfo?.result = result
    pageInfo?.isPayUser = true
    payHelper.saveActiveResult(result)
    MessageUtils.messenger.showResId(R.string.title_activated)
    activeDialog?.dismiss()
    PayEventAnalytics.trackActivityResult(true, "success")
    updateActivatedTitle(result)
    PaySuccessNotifier.sendPaySuccess(result)
    AppBroadcaster.sendUserDataChange(
        BackupTrigger.other,
        SyncPrefElement("keyActiveCodeData")
    )
  }

  /**
   * The callback may pass null; showPriceInfo then returns early, so the cached prices stay on
   * screen.
   */
  private fun loadPriceConfig() {
    PayCenter.getInstance().fetchPicConfig(object : ValueCallback<PicConfig?> {
      override fun accept(picConfig: PicConfig?) {
        showPriceInfo(picConfig)
      }
    })
  }

  /**
   * The activated view needs both a non-null result and the global paid flag. If either is
   * missing, the title falls back to the cached config's guide text or to the default string when
   * no config is cached.
   */
  private fun updateActivatedTitle(result: PayResult?) {
    if (result != null && PayCenterV3.getInstance().isPaid()) {
      val title = getString(R.string.title_activated)
      val timeTip = result.payType.timeTip
      findViewById<TextView>(R.id.tvTitle).text = title
      findViewById<TextView>(R.id.tvActiveDesc).text = timeTip
      updateTitleAndDesc(title, timeTip)
      findViewById<TextView>(R.id.tvActiveDesc).visibility = View.VISIBLE
      updateMenuVisibility()
    } else {
      val picConfig = payHelper.getPicConfig()
      if (picConfig == null) {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.title_guide)
      } else {
        findViewById<TextView>(R.id.tvTitle).text = picConfig.formatGuide()
      }
    }
  }

  private fun updateTitleAndDesc(title: String, desc: String) {
    setActionBarTitle(title)
    setActionBarSubtitle(desc)
  }

  /**
   * Called from both updateActivatedTitle and onCreateOptionsMenu because the menu may not exist
   * yet when the title updates. For non-paying users the items keep the visibility set by the menu
   * resource.
   */
  private fun updateMenuVisibility() {
    if (pageInfo == null) {
      return
    }
    if (pageInfo!!.isPayUser) {
      if (menu != null) {
        val item = menu!!.findItem(R.id.menu_info)
        item?.isVisible = true
      }
      if (menu != null) {
        val active = menu!!.findItem(R.id.menu_active)
        active?.isVisible = false
      }
    }
  }

  /**
   * Requires pageInfo.result to be non-null; the menu_info branch checks this before calling. For
   * example, a Forever purchase with payWay "alipay" and a price gives four lines: time, type, way
   * and price, with no end date.
   */
  private fun buildInfoText(): String {
    val result = pageInfo!!.result
    val sb = StringBuilder()
    sb.append("购买时间：" + DateFormatter.instance.formatMinuteMillis(result!!.payDate))
    sb.append("\n")
    sb.append("购买类型：" + result.payType.timeTip)
    sb.append("\n")
    if (result.payWay != null) {
      sb.append("购买方式：" + payWayName(result.payWay))
      sb.append("\n")
    }
    if (result.payPrice != null) {
      sb.append("购买价格：" + result.payPrice)
    }
    if (result.payType !== PayType.Forever) {
      sb.append("\n").append("到期日期：" + DateFormatter.instance.formatMinuteMillis(result.endDate))
    }
    return sb.toString()
  }

  /**
   * Maps the three known pay-way keys to display names; any other key gives the fixed fallback
   * text.
   */
  private fun payWayName(payWay: String): String {
    when (payWay) {
      "alipay" -> return "支付宝"
      "wechat" -> return "微信"
      "give" -> return "赠送"
    }
    return "unknow"
  }

  /**
   * Keeps the menu so that later updateMenuVisibility calls can reach its items.
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    this.menu = menu
    menuInflater.inflate(R.menu.pay, menu)
    updateMenuVisibility()
    return true
  }

  /**
   * menu_active reopens the code dialog prefilled with the stored code. menu_info shows purchase
   * details only when a result exists, with buttons to copy the code or re-enter it. Every branch
   * except those early returns falls through to super.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId

    when (id) {
      R.id.menu_active -> {
        showActiveInput(pageInfo?.result?.code)
        PayEventAnalytics.trackPayActive("activeInput")
      }
      R.id.menu_info -> {
        if (pageInfo == null) {
          return true
        }
        if (pageInfo!!.result == null) {
          return true
        }
        PayEventAnalytics.trackPayActive("activeInfo")
        val builder = MaterialAlertDialog.Builder(this)
        builder.setTitle(R.string.title_info)
        builder.setMessage(buildInfoText())
        builder.setNegativeKnow()
        builder.setPositiveButton("复制激活码",
            object : MaterialAlertDialog.OnButtonClickListener {
              override fun onClick(v: View, dialog: MaterialAlertDialog) {
                BaseUtils.copyToClipboard(this@ProIntroActivity, pageInfo?.result?.code)
                MessageUtils.messenger.showShort("已复制激活码到粘贴板")
              }
            })

        builder.setHelpButton("重新激活", object : MaterialAlertDialog.OnButtonClickListener {
          override fun onClick(v: View, dialog: MaterialAlertDialog) {
            showActiveInput(pageInfo?.result?.code)
          }
        })
        builder.show()
      }
    }


    return super.onOptionsItemSelected(item)
  }

  /**
   * “如何获取激活码” 连接点击
   */
  fun helpCode(view: View) {
    // The view argument is not used; only the second button (which == 2) opens the help page.
    DialogUtils.instance.showConfirmDialog(
        this, "关于激活码",
        "激活码是付费版的唯一凭据，你可以通过向开发者付款获得激活码，开发者会在收到付款后为你生成唯一的激活码。\n\n获得激活码后，点击页面右上角「验证激活码」即可激活激活码，激活后，你将可以使用 PicPlus 的所有功能。" +
            "",
        "知道了", "更多详情", object : DialogUtils.ButtonCallback {
      override fun select(which: Int) {
        if (which == 2) {
          BaseUtils.openUrl(
              this@ProIntroActivity,
              "https://docs.example/pay/activation-code"
          )
        }
      }
    }
    )
  }

  fun helpPayFunc(view: View) {
    // The second button (which == 2) opens the same help page through openHelpLink.
    DialogUtils.instance.showConfirmDialog(
        this, "关于免费用户限制",
        "对于免费用户，每个图床每月上传限制为 20 张图片，超过后，需要等到下月可继续使用，更多付费相关问题，可查看详细介绍。",
        "知道了", "更多详情", object : DialogUtils.ButtonCallback {
      override fun select(which: Int) {
        if (which == 2) {
          openHelpLink()
        }
      }
    }
    )
  }

  private fun openHelpLink() {
    BaseUtils.openUrl(this, "https://docs.example/pay/activation-code")
  }


  /**
   * payIndex picks the payment view, the analytics label and the button text. The click handler
   * reads payIndex again and copies the matching account id to the clipboard before launching the
   * app.
   */
  fun prepareBuy(view: View) {
    val pay: LinearLayout
    if (payIndex == 0) {
      PayEventAnalytics.trackPayBuy("alipay")
      pay = AlipayView(this)
    } else {
      PayEventAnalytics.trackPayBuy("wechat")
      pay = WechatView(this)
    }
    val tip = if (payIndex == 0) "转账购买" else "加好友购买"
    val builder = MaterialAlertDialog.Builder(this)
    builder.setTitle("感谢你的支持")
    builder.setNegativeCancel()
    builder.setPositiveButton(tip,
        object : MaterialAlertDialog.OnButtonClickListener {
          override fun onClick(v: View, dialog: MaterialAlertDialog) {
            if (payIndex == 0) {
              BaseUtils.copyToClipboard(this@ProIntroActivity, "payee@mail.example")
              MessageUtils.messenger.showCentered("已复制支付宝账号到粘贴板")
              openAlipay()
            } else {
              BaseUtils.copyToClipboard(this@ProIntroActivity, "payee_wechat_id")
              openWechat()
              MessageUtils.messenger.showAtTop("已复制微信账号到粘贴板")
            }
          }
        })
    builder.setView(pay)
    builder.show()
  }

  /**
   * Shows fixed purchase terms with a single acknowledge button.
   */
  fun showPayInfo(view: View) {
    val builder = MaterialAlertDialog.Builder(this)
    builder.setTitle("购买须知")
    builder.setMessage(
        "购买永久激活码后，将会解锁所有付费功能，后续开发的新功能将不会单独收费。（年费用户将会从获得激活码后开始计算时间，一年后激活码失效。）\n" +
            "\n" +
            "激活码可换设备使用，但同一时间只能有一台设备生效。\n" +
            "\n" +
            "激活码为虚拟商品，不支持退款操作，请理性购买。\n" +
            "\n" +
            "请不要从不可靠的渠道获取激活码。\n" +
            "\n" +
            "非常感谢，PicPlus 因你的支持而更好~"
    )
    builder.setPositiveKnow()
    builder.show()
  }

  /**
   * A null config returns at once and leaves earlier content in place. Each price line appears
   * only when its value is above zero. For example, month 6, half-year 0, year 30 and forever 68
   * give three lines, with no newline after the forever line. Exceptions, such as Color.parseColor
   * rejecting a malformed color, are reported rather than thrown.
   */
  @SuppressLint("SetTextI18n")
  private fun showPriceInfo(config: PicConfig?) {
    if (config == null) {
      return
    }
    try {
      val tips = StringBuilder()
      if (config.oneMouthPrice > 0) {
        tips.append("一月：" + config.oneMouthPrice + "元")
        tips.append("\n")
      }
      if (config.halfYearPrice > 0) {
        tips.append("半年：" + config.halfYearPrice + "元")
        tips.append("\n")
      }
      if (config.formatYear() > 0) {
        tips.append("一年：" + config.formatYear() + "元")
        tips.append("\n")
      }
      if (config.formatForever() > 0) {
        tips.append("永久：" + config.formatForever() + "元")
      }
      findViewById<TextView>(R.id.tvPrice).text = tips.toString()

      if (config.hasTip()) {
        findViewById<LinearLayout>(R.id.llTip).visibility = View.VISIBLE
        // In new mode a missing discount returns after llTip has already been made visible; an
        // empty bkColor keeps the layout's default background.
        if (config.tipNew()) {
          // 处理新模式，显示折扣信息
          val discount = config.discount ?: return
          if (discount.bkColor.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.rlDiscount).setBackgroundColor(
                Color.parseColor(
                    discount.bkColor
                )
            )
          }
          showTip(
              discount.title, discount.desc,
              discount.link, discount.linkAction
          )
        } else {
          // 老模式，不展示折扣信息
          showTip(
              config.tipTitle, config.tipContent,
              config.tipLink, config.tipLinkAction
          )
        }
      }

    } catch (e: Exception) {
      ErrorReporter.reportPicConfigError(e.message + "")
    }
  }

  /**
   * Tapping the point icon repeats the same title and description in a dialog, with linkAction as
   * its button label.
   */
  private fun showTip(title: String, desc: String, link: String, linkAction: String) {
    findViewById<TextView>(R.id.tvTipTitle).text = title
    findViewById<TextView>(R.id.tvTipContent).text = desc
    findViewById<ImageView>(R.id.ivTipPoint).setOnClickListener(
        TipLinkClickListener(
            this,
            title, desc, linkAction, link
        ))
  }

  /**
   * A nested (non-inner) class, so it holds the activity through an explicit field. Its callback
   * opens the link whichever button is reported.
   */
  private class TipLinkClickListener(
      private val activity: ProIntroActivity,
      private val title: String,
      private val desc: String,
      private val action: String,
      private val link: String
  ) : View.OnClickListener {
    override fun onClick(v: View?) {
      DialogUtils.instance.showPositiveDialog(
          activity, title, desc, action, TipLinkDialogCallback()
      )
    }

    private inner class TipLinkDialogCallback : DialogUtils.ButtonCallback {
      override fun select(which: Int) {
        BaseUtils.openUrl(activity, link)
      }
    }

  }

  /**
   * setDismissOnClick(false) keeps the dialog open while the check runs, so CheckCodeCallback can
   * write tips into it. It is closed by onActivated, by a successful activeCode or by onRejected.
   * Each call builds a new dialog and replaces activeDialog.
   */
  private fun showActiveInput(content: String?) {
    val builder = InputDialog.InputDialogBuilder(this)
        .setTitle("请输入激活码")
        .setPositiveText("激活")
        .setText(content)
        .setTextSize(12f)
        .setHint("请粘贴已购买的激活码")
        .setKeepAlwaysWithInput(false)
        .setDismissOnClick(false)
        .setOnConfirmListener { value, inputTipText, dialog ->
          checkCode(value, inputTipText)
        }.setCancelDefault()
    activeDialog = builder.build()
    (activeDialog as InputDialog).show()
  }

  /**
   * If launching the installed app throws, the payment web page is opened in a browser instead.
   */
  private fun openAlipay() {
    try {
      val packageManager = this.applicationContext.packageManager
      val intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")
      startActivity(intent)
    } catch (e: Exception) {
      val uri = Uri.parse("https://ds.alipay.com/?from=mobileweb")
      startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
  }

  /**
   * Launch failures are ignored; the account id has already been copied by the caller.
   */
  private fun openWechat() {
    try {
      val packageManager = this.applicationContext.packageManager
      val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
      startActivity(intent)
    } catch (e: Exception) {
    }
  }

  companion object {

    /**
     * Writes the "entity" and "type" extras that onCreate and handleIntentType read, then tracks
     * that the page was shown, flagged with whether the user is already paying.
     */
    fun start(context: Context, entity: PayPageInfo, type: Int) {
      val intent = Intent(context, ProIntroActivity::class.java)
      intent.putExtra("entity", entity)
      intent.putExtra("type", type)
      context.startActivity(intent)
      PayEventAnalytics.trackPayActivityShown(entity.isPayUser)
    }
  }
}
