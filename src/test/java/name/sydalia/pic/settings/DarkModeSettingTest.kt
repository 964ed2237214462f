package name.sydalia.pic.settings

import android.content.res.Configuration
import android.preference.SwitchPreference
import androidx.appcompat.app.AppCompatDelegate
import name.sydalia.base.ThemeUtils
import name.sydalia.base.activity.SettingDarkActivity
import name.sydalia.base.settings.DarkThemeSettings
import name.sydalia.pic.activity.SettingsActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import name.sydalia.backup.WebDavTestRunner

@RunWith(WebDavTestRunner::class)
class DarkModeSettingTest {

    /**
     * Activities of earlier tests stay registered with AppCompat (a static set); a night-mode change
     * would recreate them in a torn-down environment, so they are forgotten first.
     */
    @Before
    fun forgetEarlierActivities() {
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        field.isAccessible = true
        synchronized(AppCompatDelegate::class.java) {
            (field.get(null) as MutableCollection<*>).clear()
        }
    }

    @After
    fun resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * Opens the dark screen, sets its two switches as the user would, and closes it again.
     */
    private fun setSwitches(followSystem: Boolean, dark: Boolean) {
        val controller = Robolectric.buildActivity(SettingDarkActivity::class.java).setup()
        SettingsTestSupport.idle()
        @Suppress("DEPRECATION")
        val fragment = controller.get().fragmentManager.findFragmentById(android.R.id.content)
                as SettingDarkActivity.DarkSettingFragment
        @Suppress("DEPRECATION")
        (fragment.findPreference("auto_dark_follow_system") as SwitchPreference).isChecked = followSystem
        @Suppress("DEPRECATION")
        (fragment.findPreference("isDarkMode") as SwitchPreference).isChecked = dark
        controller.pause().stop().destroy()
    }

    @Test
    fun theDarkSwitchOfTheDarkScreenTurnsTheNextScreenDark() {
        // the user turns "follow the system" off and the dark mode on
        setSwitches(followSystem = false, dark = true)
        assertTrue(DarkThemeSettings().isDarkMode)

        // the launcher applies the theme when it starts (the first start only clears its flag)
        DarkThemeSettings().isDarkFunFirstRun = false
        ThemeUtils.applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val night = settings.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night)

        // and back to the light theme
        setSwitches(followSystem = false, dark = false)
        ThemeUtils.applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
