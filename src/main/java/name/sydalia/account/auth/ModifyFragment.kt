/*
 * Lets the user set a new password using the verification code sent to the address held in the
 * activity-scoped EnterViewModel. It then hands the email, password and code to
 * ModifyViewModel.resetPassword. Input is checked in a fixed order: the code first, then an empty
 * password, then a password shorter than six characters. The first failure sets an error on its
 * own layout and stops the click.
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
import name.sydalia.account.R
import name.sydalia.base.BaseUtils
import name.sydalia.base.ViewModelFragment

class ModifyFragment : ViewModelFragment<ModifyViewModel>() {
    companion object {
        fun newInstance() = ModifyFragment()
    }

    private lateinit var enterVM: EnterViewModel

    private lateinit var btSend: View
    private lateinit var tvTip: TextView
    private lateinit var etInput: TextInputEditText
    private lateinit var etPasswordLayout: TextInputLayout
    private lateinit var etCaptcha: TextInputEditText
    private lateinit var etCaptchaLayout: TextInputLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Taken from the activity, so email is the one set during the account check.
        enterVM = ViewModelProvider(activity as ViewModelStoreOwner)[EnterViewModel::class.java]
        val root: View = inflater.inflate(R.layout.modify_fragment, container, false)
        btSend = root.findViewById(R.id.btSend)
        tvTip = root.findViewById(R.id.tvTip)
        etInput = root.findViewById(R.id.etInput)
        // The password layout uses id etLayout, the same id the other forms use for their single
        // field.
        etPasswordLayout = root.findViewById(R.id.etLayout)
        etCaptchaLayout = root.findViewById(R.id.etCaptchaLayout)
        etCaptcha = root.findViewById(R.id.etCaptcha)
        tvTip.text = "验证码已发送至 ${enterVM.email} "

        btSend.setOnClickListener {
            val pwd = etInput.text.toString().trim()
            val captcha = etCaptcha.text.toString().trim()
            if (captcha.isBlank()) {
                etCaptchaLayout.error = "验证码不能为空"
                return@setOnClickListener
            }
            if (pwd.isBlank()) {
                etPasswordLayout.error = "密码不能为空"
                return@setOnClickListener
            }
            // This is checked on the trimmed value, so a 5-character password padded with spaces
            // still fails.
            if (pwd.length < 6) {
                etPasswordLayout.error = "密码不能少于6个字符"
                return@setOnClickListener
            }
            BaseUtils.hideKeyboard(etInput)
            // Both values are trimmed, so leading or trailing spaces never reach resetPassword.
            getViewModel().resetPassword(enterVM.email, pwd, captcha)
        }
        return root
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
