/*
 * Saves each CDN switch change by loading the stored GitHub config, setting openCDN and saving it
 * back.
 */
package name.sydalia.pic.activity

import android.widget.CompoundButton
import name.sydalia.pic.AppSettings

internal object CdnSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, openCDN: Boolean) {
        AppSettings.githubConfig().also {
            it.openCDN = openCDN
            AppSettings.saveGithubConfig(it)
        }
    }
}
