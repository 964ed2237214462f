/*
 * Shows a preference screen of maintenance actions: clearing the stored pay code and paid flag,
 * opening the image patch screen, resetting the user-instructions agreement, filling in the server
 * key on stored upload records, and deleting sogou records after a confirm dialog. The activity
 * owns one SettingsFragment instance, puts it into the content view in onCreate and passes
 * activity results on to it. Database writes run in GlobalScope coroutines on the IO dispatcher,
 * so they are not bound to the fragment's lifecycle and can finish after the screen closes.
 */
package name.sydalia.pic.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import androidx.lifecycle.Observer
import com.orhanobut.logger.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import name.sydalia.base.BaseActivity
import name.sydalia.base.MessageUtils
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.pay.PayCenterV3
import name.sydalia.pay.PayStorage
import name.sydalia.pic.R
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.upload.PicServer
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.PicRecord

class SettingSydaliaActivity : BasePicActivity() {

    /**
     * The fragment is kept in a field so that onActivityResult reaches the same instance that
     * onCreate commits.
     */
    private val settingsFragment = SettingsFragment()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on after the base handling, whatever its request code.
        settingsFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAndTitle(true, "众里寻你")
        fragmentManager.beginTransaction().replace(android.R.id.content, settingsFragment).commit()
    }

    @SuppressLint("ValidFragment")
    class SettingsFragment : PreferenceFragment() {

        private val tag = "SettingsFragment"

        @SuppressLint("NewApi")
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // The preferences must be inflated before the findPreference calls below. Each key
            // looked up must exist in this XML, since the results are used without a null check.
            addPreferencesFromResource(R.xml.sydalia_settings)
            // The listeners are stateless singletons, so one instance can serve any fragment.
            findPreference("clearPayInfo").onPreferenceClickListener = ClearPayInfoListener

            findPreference("patchImg").onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    startActivity(Intent(activity, PatchImgActivity::class.java))
                    true
                }

            findPreference("tipSogou").onPreferenceClickListener = TipSogouListener

            findPreference("fixDb").onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The observer removes itself on its first delivery, so the writes launched below
                // do not run it again. Records whose serverEnum is already set are skipped.
                val liveData = DbService.instanceFromApp.picRecordDao.observeAll()
                // The host activity is the lifecycle owner, so it must be a BaseActivity or this
                // cast throws.
                liveData.observe(activity as BaseActivity, object : Observer<List<PicRecord>> {
                        override fun onChanged(list: List<PicRecord>) {
                            liveData.removeObserver(this)
                            list!!.forEach {
                                if (it.serverEnum == null) {
                                    Logger.t(tag).d("---> " + it.serverName)
                                    // Maps the stored display name to a server key. Three
                                    // different names map to the niupic key. A name that matches
                                    // no branch leaves serverEnum null, and the record is not
                                    // written back.
                                    when (it.serverName) {
                                        "Github" -> {
                                            it.serverEnum = PicServer.github.key
                                        }
                                        "图壳" -> {
                                            it.serverEnum = PicServer.imgkr.key
                                        }
                                        "腾讯云COS" -> {
                                            it.serverEnum = PicServer.tencent.key
                                        }
                                        "牛图" -> {
                                            it.serverEnum = PicServer.niupic.key
                                        }
                                        "SM.MS" -> {
                                            it.serverEnum = PicServer.SMMS.key
                                        }
                                        "码云" -> {
                                            it.serverEnum = PicServer.gitee.key
                                        }
                                        "牛图(实验图床，不要过于依赖)" -> {
                                            it.serverEnum = PicServer.niupic.key
                                        }
                                        "牛图(实验图床，上传后不支持删除，勿过于依赖)" -> {
                                            it.serverEnum = PicServer.niupic.key
                                        }
                                    }
                                    if (it.serverEnum != null) {
                                    // Each mapped record gets its own IO coroutine, so N mapped
                                    // records start N separate updates.
                                    GlobalScope.launch(Dispatchers.IO) {
                                        // update returns the number of affected rows, and a count
                                        // of zero is logged as false.
                                        val i = DbService.instanceFromApp.picRecordDao.update(it)
                                        Logger.t(tag).d("update success ${i > 0}")
                                    }
                                    }
                                }
                            }
                        }
                    })
                // The listener returns true at once, and the scan and the writes happen later,
                // when the LiveData delivers.
                true
            }

            findPreference("clearSogou").onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // Nothing is deleted here. Deletion happens only in the confirm callback's
                    // select method.
                    DialogUtils.showPositiveDialog(
                        activity,
                        "",
                        "确定要清除所有 sogou 记录吗?",
                        "删除",
                        ClearSogouConfirmListener()
                    )
                    true
                }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        object ClearPayInfoListener : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // The stored active code is cleared first and the pay center is then marked
                // unpaid, so both the stored code and the paid flag are reset.
                PayStorage().clearActiveCode()
                PayCenterV3.getInstance().setPaid(false)
                MessageUtils.showShort("已清除")
                return true
            }
        }

        object TipSogouListener : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // Returning true marks the click as handled.
                UsageSettings().setAgreeUserInstructions(false)
                return true
            }
        }

        class ClearSogouConfirmListener : DialogUtils.ButtonCallback {

            init {
                com.google.gson.Gson().toJson(Pet("mao", 3))
            }

            /**
             * The id argument is ignored, so any call to select starts the deletion.
             */
            override fun select(id: Int) {
                GlobalScope.launch(Dispatchers.IO) {
                    // All records are loaded and the matches are deleted one at a time. A record
                    // matches when its stored display name equals the sogou server's display name;
                    // the serverEnum key is not compared, so a record whose name differs even
                    // slightly is kept.
                    DbService.instanceFromApp.picRecordDao.getAll().forEach {
                        if (it.serverName == PicServer.sogou.displayName) {
                            DbService.instanceFromApp.picRecordDao.delete(it)
                            Logger.d("del ${it.url}")
                        }
                    }
                }
            }

            inner class Pet(name: String, age: Int)

        }
    }
}
