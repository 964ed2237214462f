/*
 * Shows the signed-in account's email, nickname, registration time and an inbox API address, and
 * lets the user rename, copy the address or log out. The screen reads everything through
 * AccountInfoViewModel: onCreate attaches the LiveData observers, then asks it to load the
 * session, and every user action calls back into that view model. Logging out ends the screen
 * indirectly: the view model posts a logoutSuccess action on EventCenter, and the listener
 * registered here for the activity's lifetime finishes it.
 */
package name.sydalia.account.info

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import java.util.Date
import name.sydalia.account.AccountCenter
import name.sydalia.account.R
import name.sydalia.account.entity.AccountSession
import name.sydalia.base.BaseUtils
import name.sydalia.base.BaseVmActivity
import name.sydalia.base.MessageUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.event.EventCenter
import name.sydalia.base.event.GEvent
import name.sydalia.base.util.DateFormatter

class AccountInfoActivity : BaseVmActivity<AccountInfoViewModel>() {

    override fun createViewModel(): AccountInfoViewModel {
        return ViewModelProvider(this).get(AccountInfoViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // logoutListener is a property initializer, so it already exists here even though it is
        // declared below; it stays registered until onDestroy removes it.
        EventCenter.observe(logoutListener)
        setHomeAndTitle(true, "账户详情")
        setContentView(R.layout.activity_account_info)
        // Runs after setContentView because it looks views up in the inflated layout, and before
        // loadSession so the observers are in place for the values it sets.
        bindListeners()
        getViewModel().loadSession()
    }

    private val logoutListener = object : Observer<GEvent> {
        override fun onChanged(event: GEvent) {
            // 监听退出登录事件
            if (event?.action == "name.sydalia.account.logoutSuccess") {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.removeObserver(logoutListener)
    }

    private fun bindListeners() {
        findViewById<LinearLayout>(R.id.llNickName).setOnClickListener { showNickNameDialog() }
        getViewModel().sessionLiveData.observe(this, object : Observer<AccountSession?> {
            override fun onChanged(t: AccountSession?) {
                bindSession(t)
            }
        })
        getViewModel().nicknameLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                // A missing or whitespace-only nickname, such as one confirmed empty in the rename
                // dialog, is shown as the placeholder text instead.
                if (t.isNullOrBlank()) {
                    findViewById<TextView>(R.id.tvNickNameValue).text = "未命名"
                } else {
                    findViewById<TextView>(R.id.tvNickNameValue).text = t
                }
            }
        })
        findViewById<View>(R.id.tvCopyAPI).setOnClickListener {
            // Copies the address exactly as bindSession rendered it.
            BaseUtils.copyToClipboard(this, findViewById<TextView>(R.id.tvApiAddress).text.toString())
            MessageUtils.showShort("已复制")
        }
        findViewById<View>(R.id.tvExit).setOnClickListener {
            val b = MaterialAlertDialog.Builder(this)
            b.setTitle("确定要退出登录吗？")
            b.setMessage("退出后部分功能会不可用")
            b.setPositiveButton(R.string.action_confirm, object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                    getViewModel().logout()
                }
            })
            b.setNegativeCancel()
            b.show()
        }
    }

    private fun bindSession(session: AccountSession?) {
        findViewById<TextView>(R.id.tvEmailValue).text = session?.email
        // With a null session the template inserts the literal text null in place of the token.
        findViewById<TextView>(R.id.tvApiAddress).text = "http://inbox-api.example/api/inbox/${session?.token}"
        // The API row is only ever made visible here, so for other users its layout default
        // decides.
        if (AccountCenter.getInstance().isProUser) {
            findViewById<LinearLayout>(R.id.llApi).visibility = View.VISIBLE
        }
        // createdAt is passed to Date as a millisecond timestamp; when it or the session is null
        // the view gets null text.
        findViewById<TextView>(R.id.tvRegisterTimeValue).text = session?.createdAt?.let {
            DateFormatter.formatAutoDatePath(Date(it))
        }
    }

    private fun showNickNameDialog() {
        val builder = InputDialog.InputDialogBuilder(this)
        builder.setTitle("设置昵称")
        builder.setHint("请输入昵称")
        builder.setPositiveText("确认")
        builder.setText(getViewModel().getNickname())
        builder.setCancelDefault()
        builder.setConfirmListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(input: String, view: InputTipView, dialog: MaterialAlertDialog) {
                getViewModel().updateNickname(input)
            }
        })
        builder.show()
    }
}
