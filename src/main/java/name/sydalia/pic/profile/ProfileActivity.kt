/*
 * Shows the profile screen with a titled action bar, no elevation and a back arrow. It places a
 * HomeFragment in rootView and inflates the help menu. Item selection falls through to the base
 * class.
 */
package name.sydalia.pic.profile

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import name.sydalia.pic.R
import name.sydalia.pic.activity.BasePicActivity
import name.sydalia.pic.home.notifications.HomeFragment

class ProfileActivity : BasePicActivity() {

  private var optionsMenu: Menu? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHomeAndTitleRes(true, R.string.profile)
    clearActionBarElevation()
    setContentView(R.layout.pic_activity_profile)
    // The fragment is added only on a fresh start, so after recreation the restored fragment keeps
    // its state instead of being replaced.
    if (savedInstanceState == null) {
      supportFragmentManager
          .beginTransaction()
          .replace(R.id.rootView, HomeFragment.newInstance())
          .commit()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.pic_menu_help, menu)
    optionsMenu = menu
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    item.itemId
    return super.onOptionsItemSelected(item)
  }
}
