/*
 * Hosts the account form flow in a single container. A fresh launch starts with EnterFragment, and
 * screens are then swapped as EnterViewModel reports a check status. The four form view models are
 * taken from ViewModelProvider(this), so they are scoped to this activity, and their LiveData
 * results are handled here. A successful register or login closes the activity. A successful
 * password change returns to the hidden login screen. loginFragment and currentFragment are
 * lateinit and are set only inside the status branches, so any observer that reads them depends on
 * one of those branches having run first.
 */
package name.sydalia.account

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.logger.Logger
import name.sydalia.account.auth.EnterFragment
import name.sydalia.account.auth.EnterViewModel
import name.sydalia.account.auth.LoginFragment
import name.sydalia.account.auth.LoginViewModel
import name.sydalia.account.auth.ModifyFragment
import name.sydalia.account.auth.ModifyViewModel
import name.sydalia.account.auth.RegisterFragment
import name.sydalia.account.auth.RegisterViewModel
import name.sydalia.account.entity.AccountCheckStatus
import name.sydalia.base.BaseVmActivity
import name.sydalia.base.MessageUtils
import name.sydalia.base.dialog.MaterialAlertDialog

class AccountFormActivity :BaseVmActivity<AccountViewModel>() {

    private lateinit var registerViewModel: RegisterViewModel
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var modifyViewModel: ModifyViewModel
    private lateinit var enterViewModel: EnterViewModel


    /**
     * The login screen is kept here so ModifyPassword can hide it and a successful modify can show
     * it again.
     */
    private lateinit var loginFragment : Fragment
    /**
     * The screen the modify result removes. The ModifyPassword and NoRegister branches set it.
     */
    private lateinit var  currentFragment : Fragment


    override fun createViewModel(): AccountViewModel =ViewModelProvider(this).get(AccountViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAndTitle(true,"")
        supportActionBar?.elevation =0f
        setContentView(R.layout.account_activity)

        // After recreation the fragment manager restores the fragments already in the container,
        // so adding EnterFragment again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, EnterFragment.newInstance())
                .commit()
        }



        // After a configuration change, get returns the same instances, so their last values are
        // still held.
        registerViewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        modifyViewModel = ViewModelProvider(this).get(ModifyViewModel::class.java)
        enterViewModel = ViewModelProvider(this).get(EnterViewModel::class.java)


        // The "fromWay" extra holds a LoginFor when AccountCenter.start opened this screen.
        getViewModel().bindIntent(intent)
        // LiveData replays its latest value to a new active observer, so a status set before
        // recreation is delivered again here.
        observeViewModels()
    }

    private fun observeViewModels(){
        // The Boolean is taken as the register outcome: true shows success and closes the
        // activity, false only shows a failure toast.
        registerViewModel.loading2.observe(this, Observer {
                loading ->
            if (loading) {
                MessageUtils.showShort("注册成功")
                finish()
            } else {
                MessageUtils.showShort("注册失败，请检查")
            }
        })

        loginViewModel.session.observe(this, Observer { session ->
            session?.let {
                MessageUtils.showShort("登录成功")
                finish()
            }
        })

        modifyViewModel.result.observe(this, Observer {
            // Comparing with true also skips a null value, which is treated like false.
            if(it == true){
                MessageUtils.showShort("修改成功")
                // Brings back the hidden login screen and drops the modify screen. This needs
                // loginFragment, which GotoLogin sets or recreation takes back, so the lateinit
                // read throws if neither has run yet.
                supportFragmentManager.beginTransaction().run {
                    show(loginFragment)
                    remove(currentFragment)
                    commit()
                }
                currentFragment = loginFragment
            }
        })

        enterViewModel.state.observe(this, Observer {
            // it!! throws if the state LiveData ever holds null.
            val value = AccountCheckStatus.mapValue(it!!.value)
            when {
                value === AccountCheckStatus.NoRegister -> {
                    // Replaces whatever the container holds with a new register screen.
                    // loginFragment stays unset on this path.
                    currentFragment = RegisterFragment.create()
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, currentFragment)
                        .commit()
                }
                value === AccountCheckStatus.GotoLogin -> {
                    // Keeps the new login screen so a later ModifyPassword can hide it.
                    loginFragment = LoginFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, loginFragment)
                        .commit()
                }
                value === AccountCheckStatus.ModifyPassword -> {
                    // After recreation the fragment manager has already restored both screens,
                    // so only the references are taken back.
                    val restored = supportFragmentManager.fragments.filterIsInstance<ModifyFragment>().firstOrNull()
                    if (restored != null) {
                        supportFragmentManager.fragments.filterIsInstance<LoginFragment>().firstOrNull()
                            ?.let { loginFragment = it }
                        currentFragment = restored
                        return@Observer
                    }
                    // A new modify screen is added on top of the hidden login screen, so the login
                    // screen keeps its state. Reading loginFragment throws if no login branch has
                    // set it.
                    val modifyFragment = ModifyFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                        .run {
                            hide(loginFragment)
                            add(R.id.container, modifyFragment)
                            commit()
                        }
                    currentFragment = modifyFragment
                }
                else -> {
                    // Any other status asks the user to log in. The button adds a fresh
                    // LoginFragment, kept in loginFragment as in GotoLogin.
                    MaterialAlertDialog.Builder(this@AccountFormActivity).run {
                        setTitle("账号提示")
                        // The dialog text comes from the status object's tip rather than a fixed
                        // string.
                        setMessage(it.tip)
                        setPositiveButton("去登录", object : MaterialAlertDialog.OnButtonClickListener {
                            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                                supportFragmentManager.beginTransaction()
                                    .apply {
                                        loginFragment = LoginFragment.newInstance()
                                        replace(
                                            R.id.container,
                                            loginFragment
                                        )
                                        commit()
                                    }
                            }
                        })
                        setNegativeCancel()
                        show()
                    }
                    // This log runs as soon as the dialog is shown, not when the button is
                    // pressed.
                    Logger.d("账号已在其他 APP 注册，直接登录")
                }
            }
        })
    }
}
