/*
 * Shows the single-stub layout under the upload applet title, and onCreate does nothing else.
 */
package name.sydalia.pic.activity

import android.os.Bundle
import name.sydalia.pic.R

class UploadListActivity : BasePicActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_stub)
        setHomeAndTitle(true, getString(R.string.applet_upload))


    }
}
