/*
 * Takes the password for the address held by the activity-scoped EnterViewModel and asks
 * LoginViewModel to sign in, passing along the login purpose from AccountViewModel. It also offers
 * a forgot-password dialog that asks LoginViewModel to send a reset code. When resetSent turns
 * true, the observer writes a gotoModify state into EnterViewModel.state. Both activity-scoped
 * models must be fetched in onCreateView before the tip text or any listener reads them.
 */
package name.sydalia.account.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import name.sydalia.account.AccountViewModel
import name.sydalia.account.R
import name.sydalia.account.entity.AccountStatusResult
import name.sydalia.base.BaseUtils
import name.sydalia.base.ViewModelFragment
import name.sydalia.base.dialog.MaterialAlertDialog

class LoginFragment : ViewModelFragment<LoginViewModel>() {

    companion object {
        fun newInstance() = LoginFragment()
    }


    private lateinit var enterVM: EnterViewModel
    private lateinit var accountVM: AccountViewModel

    private lateinit var btSend: View
    private lateinit var tvTip: TextView
    private lateinit var tvForget: TextView
    private lateinit var etInput: TextInputEditText
    private lateinit var etLayout: TextInputLayout
    /**
     * Observing here runs after onCreateView has returned a view, so viewLifecycleOwner is already
     * available to the observer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeResetSent()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Both models come from the activity's ViewModelStoreOwner, so they are the same instances
        // that any fragment in that activity obtains the same way.
        enterVM = ViewModelProvider(activity as ViewModelStoreOwner)[EnterViewModel::class.java]
        accountVM = ViewModelProvider(activity as ViewModelStoreOwner)[AccountViewModel::class.java]
        val root = inflater.inflate(R.layout.login_fragment, container, false)
        btSend = root.findViewById(R.id.btSend)
        tvTip = root.findViewById(R.id.tvTip)
        tvForget = root.findViewById(R.id.tvForget)
        etInput = root.findViewById(R.id.etInput)
        etLayout = root.findViewById(R.id.etLayout)

        tvTip.text = "使用 ${enterVM.email} 登录"

        tvForget.setOnClickListener {
            showResetDialog()
        }

        btSend.setOnClickListener {
            val pwd = etInput.text.toString().trim()
            if (pwd.isBlank()) {
                etLayout.error = "密码不能为空"
                return@setOnClickListener
            }

            // Length is checked after trimming, so "  abcde " counts as 5 characters and is
            // rejected.
            if (pwd.length < 6) {
                etLayout.error = "密码不能少于6个字符"
                return@setOnClickListener
            }

            BaseUtils.hideKeyboard(etInput)
            // getLoginFor().value may be null, and it is passed through unchanged.
            getViewModel().loginAccount(enterVM.email, pwd, accountVM.getLoginFor().value)
        }
        return root
    }

    private fun observeResetSent() {
        // Assigning with value rather than postValue requires the main thread, which holds inside
        // a LiveData observer.
        getViewModel().resetSent.observe(viewLifecycleOwner) { sent ->
            if (sent) {
                enterVM.state.value = AccountStatusResult.gotoModify()
            }
        }
    }

    private fun showResetDialog() {
        val dialogBuilder = MaterialAlertDialog.Builder(requireContext())
        dialogBuilder.setTitle("忘记密码")
        dialogBuilder.setMessage("系统会发送验证码到你的邮箱 ${enterVM.email}，请查收。")
        dialogBuilder.setPositiveButton(R.string.action_confirm,
            object : MaterialAlertDialog.OnButtonClickListener {
                override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                    getViewModel().sendResetCode(enterVM.email)
                }

            })

        dialogBuilder.setNegativeCancel()
        dialogBuilder.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
