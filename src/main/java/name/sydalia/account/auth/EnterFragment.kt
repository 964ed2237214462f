/*
 * Collects an account string from a text field and hands it to the view model's checkAccount once
 * it is non-blank after trimming. The view references are bound in onCreateView and used only by
 * the click listener, so they must be set before any click arrives. A blank entry sets an error on
 * the input layout and sends nothing.
 */
package name.sydalia.account.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import name.sydalia.account.R
import name.sydalia.base.BaseUtils
import name.sydalia.base.ViewModelFragment

class EnterFragment : ViewModelFragment<EnterViewModel>() {

    companion object {
        fun newInstance() = EnterFragment()
    }

    private lateinit var btSend: View
    private lateinit var etInput: TextInputEditText
    private lateinit var etLayout: TextInputLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.enter_fragment, container, false)

        btSend = root.findViewById(R.id.btSend)
        etInput = root.findViewById(R.id.etInput)
        etLayout = root.findViewById(R.id.etLayout)

        btSend.setOnClickListener {
            // Trimming first means an entry of only spaces, such as "   ", becomes empty and is
            // rejected below.
            val account = etInput.text.toString().trim()
            if (account.isBlank()) {
                etLayout.error = "输入不能为空"
                return@setOnClickListener
            }

            BaseUtils.hideKeyboard(etInput)
            getViewModel().checkAccount(account)
        }
        return root
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
