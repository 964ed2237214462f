/*
 * Lazily created singleton holding a TextStore on the application context, configured with AES
 * settings; BackupManager reads backup text through its store.
 */
package name.sydalia.base.backup

import android.annotation.SuppressLint
import android.content.Context
import lib.store.AesConfig
import lib.store.TextStore
import name.sydalia.base.BaseApp
import name.sydalia.base.BaseUtils

class StoreManager(private val context: Context) {

    val store: TextStore

    private fun initStore() {
        val iv = "PLACEHOLDER_IV16"
        val aes = AesConfig.Builder()
        aes.keys("PLACEHOLDER_KEY1", "PLACEHOLDER_KEY2", iv.toByteArray())
        val conf = aes.build()
        store.configure(conf)
    }

    /**
     * store must be assigned before initStore, which configures it.
     */
    init {
        store = TextStore(BaseApp.appContext)
        if (BaseUtils.instance.isFeatureDisabled()) {
            LocalBackup(context)
        } else {
            RemoteBackup(context)
        }
        initStore()
    }

    companion object {

        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: StoreManager? = null

        /**
         * Double-checked locking: the volatile field lets callers skip the lock once set, and the
         * second check stops two threads from both constructing an instance.
         */
        fun getInstance(): StoreManager {
            if (instance == null) {
                synchronized(StoreManager::class) {
                    if (instance == null) {
                        instance = StoreManager(BaseApp.appContext)
                    }
                }
            }
            return instance!!
        }

    }

}
