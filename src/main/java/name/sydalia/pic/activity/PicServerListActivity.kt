/*
 * Lets the user pick which upload server is current and reach the Github and Gitee setup screens.
 * onCreate registers one listener per server checkbox. A box turning on stores that server in
 * AppSettings, broadcasts the change and clears the other three boxes. onResume rebuilds the boxes
 * from the stored server and from whether each Git host has a saved config, so returning from a
 * setup screen refreshes the list.
 */
package name.sydalia.pic.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.github.anzewei.parallaxbacklayout.ParallaxBack

import name.sydalia.pic.R
import name.sydalia.pic.AppSettings
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.PicServer

@ParallaxBack
class PicServerListActivity : BasePicActivity() {

    /**
     * Colors only the first occurrence of highlight. It must occur in fullText, since indexOf
     * gives -1 otherwise and a negative span start is rejected. Setting the text with
     * BufferType.SPANNABLE is what lets text.text be cast to Spannable.
     */
    private fun highlightText(text: TextView, fullText: String, highlight: String, color: Int) {
        text.setText(fullText, TextView.BufferType.SPANNABLE)
        val spannable = text.text as Spannable
        val start = fullText.indexOf(highlight)
        spannable.setSpan(ForegroundColorSpan(color), start, start + highlight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * The unused View parameter gives the one-argument View signature used for onClick handlers.
     * The config screen opens on top of this one, so onResume runs again when it closes.
     */
    fun gotoConfigGitee(view: View) {
        startActivity(Intent(this, GiteeConfigActivity::class.java))
    }

    fun gotoConfigGithub(view: View) {
        startActivity(Intent(this, GithubConfigActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAndTitle(true, getString(2131755068))
        setContentView(2131492898)

        // Hiding the Gitee row does not remove its behavior, because its checkbox listener is
        // still registered below.
        if (AppSettings.isGiteeVisible()) {
            findViewById<RelativeLayout>(R.id.rlGitee).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlGitee).visibility = View.GONE
        }

        // Selecting one server unchecks all the others
        findViewById<AppCompatCheckBox>(R.id.ckGithub).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            if (!checked) return@setOnCheckedChangeListener
            // Returning early on unchecked events matters here. The setChecked(false) calls below
            // re-enter the other listeners, which stop at that check, so checking Github runs
            // exactly one save and one broadcast.
            AppSettings.setCurrentServer(PicServer.github)
            UploadBroadcaster.broadcastUpdateServer()
            findViewById<AppCompatCheckBox>(R.id.ckSelectNiu).setChecked(false)
            findViewById<AppCompatCheckBox>(R.id.ckSelectSo).setChecked(false)
            findViewById<AppCompatCheckBox>(R.id.ckGitee).setChecked(false)
        }

        findViewById<AppCompatCheckBox>(R.id.ckGitee).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            if (!checked) return@setOnCheckedChangeListener
            AppSettings.setCurrentServer(PicServer.gitee)
            UploadBroadcaster.broadcastUpdateServer()
            findViewById<AppCompatCheckBox>(R.id.ckSelectNiu).setChecked(false)
            findViewById<AppCompatCheckBox>(R.id.ckSelectSo).setChecked(false)
            findViewById<AppCompatCheckBox>(R.id.ckGithub).setChecked(false)
        }

        findViewById<AppCompatCheckBox>(R.id.ckSelectNiu).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            if (!checked) return@setOnCheckedChangeListener
            AppSettings.setCurrentServer(PicServer.niupic)
            UploadBroadcaster.broadcastUpdateServer()
            findViewById<AppCompatCheckBox>(R.id.ckGithub).setChecked(false)
            findViewById<AppCompatCheckBox>(R.id.ckSelectSo).setChecked(false)
            findViewById<AppCompatCheckBox>(R.id.ckGitee).setChecked(false)
        }
        findViewById<AppCompatCheckBox>(R.id.ckSelectSo).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            if (!checked) return@setOnCheckedChangeListener
            AppSettings.setCurrentServer(PicServer.sogou)
            UploadBroadcaster.broadcastUpdateServer()
            findViewById<AppCompatCheckBox>(R.id.ckGithub).setChecked(false)
            findViewById<AppCompatCheckBox>(R.id.ckSelectNiu).setChecked(false)
            findViewById<AppCompatCheckBox>(R.id.ckGitee).setChecked(false)
        }
        val sogouSummaryStr = "上传、下载速度极快，只支持24小时免费存储，过期会被清除，适合做临时存储，如公众号插图。"
        highlightText(findViewById<TextView>(R.id.tvSummarySogou), sogouSummaryStr, "只支持24小时免费存储，过期会被清除", resources.getColor(2131099694))
    }

    override fun onResume() {
        super.onResume()
        // The four flags are exclusive, so at most one box ends up checked. A stored server
        // outside these four leaves every box unchecked.
        val isNiu = AppSettings.getCurrentServer() == PicServer.niupic
        val isGithub = AppSettings.getCurrentServer() == PicServer.github
        val isGitee = AppSettings.getCurrentServer() == PicServer.gitee
        val isSogou = AppSettings.getCurrentServer() == PicServer.sogou

        val itemGithubConfig = AppSettings.githubConfig().hasConfig()
        val itemGiteeConfig = AppSettings.giteeConfig().hasConfig()

        // Assigning isChecked fires the onCreate listeners when the state changes. The box that
        // turns on saves the same server again and rebroadcasts, while boxes turned off return
        // early.
        findViewById<AppCompatCheckBox>(R.id.ckSelectNiu).isChecked = isNiu
        findViewById<AppCompatCheckBox>(R.id.ckSelectSo).isChecked = isSogou
        findViewById<AppCompatCheckBox>(R.id.ckGithub).isChecked = isGithub
        // A Git host without a saved config gets a disabled box, so it cannot become the current
        // server until it is configured.
        findViewById<AppCompatCheckBox>(R.id.ckGithub).isEnabled = itemGithubConfig
        findViewById<AppCompatCheckBox>(R.id.ckGitee).isChecked = isGitee
        findViewById<AppCompatCheckBox>(R.id.ckGitee).isEnabled = itemGiteeConfig

        // The description text reports whether a config exists, and after GithubConfigActivity
        // closes this picks up the new state.
        if (AppSettings.githubConfig().hasConfig()) {
            findViewById<TextView>(R.id.tvGithubDesc).text = "已配置"
            findViewById<AppCompatCheckBox>(R.id.ckGithub).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tvGithubDesc).text = "点击去配置"
        }

        if (AppSettings.giteeConfig().hasConfig()) {
            findViewById<TextView>(R.id.tvSummaryGitee).text = "已配置"
            findViewById<AppCompatCheckBox>(R.id.ckGitee).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tvSummaryGitee).text = "点击去配置"
        }

    }
}
