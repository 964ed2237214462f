package name.sydalia.account

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import g.c.a.f_2
import name.sydalia.account.entity.LoginFor
import name.sydalia.base.status.StatusViewModel

class AccountViewModel : StatusViewModel() {
    private val TAG = "AccountViewModel"
    private val loginForLiveData = MutableLiveData<LoginFor>()

    fun bindIntent(intent: Intent) {
        // A missing "fromWay" extra yields null and the cast throws, so every starter must put a
        // LoginFor.
        loginForLiveData.value = intent.getSerializableExtra("fromWay") as LoginFor
        f_2.g(TAG).b("bind: ${loginForLiveData.value}")
    }

    fun getLoginFor(): MutableLiveData<LoginFor> = loginForLiveData
}
