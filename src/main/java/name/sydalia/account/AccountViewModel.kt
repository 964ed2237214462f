package name.sydalia.account

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import name.sydalia.account.entity.LoginFor
import name.sydalia.base.status.StatusViewModel

class AccountViewModel : StatusViewModel() {
    private val TAG = "AccountViewModel"
    private val loginForLiveData = MutableLiveData<LoginFor>()

    fun bindIntent(intent: Intent) {
        // A missing "fromWay" extra yields null, which the login and register screens pass on as
        // is.
        loginForLiveData.value = intent.getSerializableExtra("fromWay") as LoginFor?
        Logger.t(TAG).d("bind: ${loginForLiveData.value}")
    }

    fun getLoginFor(): MutableLiveData<LoginFor> = loginForLiveData
}
