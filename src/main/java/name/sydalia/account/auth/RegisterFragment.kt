/*
 * Shows the password step of registration for the email held in the activity-scoped
 * EnterViewModel, checks the password locally, and hands it to RegisterViewModel.register together
 * with the login target from AccountViewModel. Both shared view models come from the host
 * activity's store, so this fragment has to be attached to an activity where the email and login
 * target are already set.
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
import name.sydalia.base.ViewModelFragment

class RegisterFragment : ViewModelFragment<RegisterViewModel>() {

    companion object {
        fun create(): RegisterFragment {
            return RegisterFragment()
        }
    }

    private lateinit var accountViewModel: AccountViewModel

    private lateinit var sendButton: View
    private lateinit var tipView: TextView
    private lateinit var passwordInput: TextInputEditText
    private lateinit var passwordLayout: TextInputLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val enterVM = ViewModelProvider(activity as ViewModelStoreOwner).get(EnterViewModel::class.java)
        accountViewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(AccountViewModel::class.java)
        val view = inflater.inflate(R.layout.register_fragment, container, false)
        sendButton = view.findViewById(R.id.btSend)
        tipView = view.findViewById(R.id.tvTip)
        passwordInput = view.findViewById(R.id.etInput)
        passwordLayout = view.findViewById(R.id.etLayout)

        tipView.text = "使用 ${enterVM.email} 注册"

        sendButton.setOnClickListener {
            // The trimmed text is both checked and sent, so "  abc123  " registers as abc123,
            // while "  ab  " trims to length 2 and fails the six-character rule.
            val text = passwordInput.text.toString().trim()
            if (text.isBlank()) {
                passwordLayout.error = "密码不能为空"
            } else if (text.length < 6) {
                passwordLayout.error = "密码不能少于6个字符"
            } else {
                getViewModel().register(enterVM.email, text, accountViewModel.getLoginFor().value)
            }
        }

        return view
    }

}
