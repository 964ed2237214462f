/*
 * Hosts the pay screen. The launcher starts the activity with a plain intent. On creation, the
 * activity picks a finished or go-pro title from the account's pro status and puts the pay
 * fragment into its container.
 */
package name.sydalia.account.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import name.sydalia.account.AccountCenter
import name.sydalia.account.R
import name.sydalia.account.pay.ui.PayFragment
import name.sydalia.base.BaseActivity

class PayActivity : BaseActivity() {

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, PayActivity::class.java)
            context.startActivity(intent)
        }

        fun start(context: Context) = launch(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_activity)
        if (AccountCenter.getInstance().isProUser) {
            setHomeAndTitle(true, getString(R.string.title_go_pro_finish))
        } else {
            setHomeAndTitle(true, getString(R.string.title_go_pro_title))
        }
        supportActionBar?.setElevation(0F)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and replacing it again would throw away its state.
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.container, PayFragment.newInstance())
                commit()
            }
        }
    }
}
