/*
 * Checks how ThemeUtils.applyTheme turns the stored settings into AppCompat's default night mode.
 * It also checks that DarkThemeSettings values survive a round trip through allValues and putAll,
 * and that a stored value of the wrong type is left out of allValues.
 */
package name.sydalia.base

import androidx.appcompat.app.AppCompatDelegate
import name.sydalia.base.entity.ParamType
import name.sydalia.base.settings.DarkThemeSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import name.sydalia.backup.WebDavTestRunner

@RunWith(WebDavTestRunner::class)
class ThemeAndPreferencesTest {

    @Test
    fun darkSettingsChooseTheNightMode() {
        val settings = DarkThemeSettings()
        // the first run only clears its flag
        ThemeUtils.applyTheme()
        assertFalse(settings.isDarkFunFirstRun)

        // The NO set here is overridden: with following the system in effect, applyTheme switches
        // to FOLLOW_SYSTEM.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        ThemeUtils.applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())

        // With following the system turned off, the isDarkMode setting alone decides YES or NO.
        settings.putBoolean("auto_dark_follow_system", false)
        settings.isDarkMode = true
        ThemeUtils.applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        settings.isDarkMode = false
        ThemeUtils.applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun automaticDarkFollowsTheConfiguredHours() {
        val settings = DarkThemeSettings()
        // Skips the first-run branch so the hour range is actually evaluated.
        settings.isDarkFunFirstRun = false
        settings.putBoolean("auto_dark_follow_system", false)
        settings.putBoolean("auto_dark", true)
        // a one-minute range that starts a minute from now
        val now = java.util.Calendar.getInstance()
        now.add(java.util.Calendar.MINUTE, 1)
        settings.darkThemeStart = "%02d:%02d".format(now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE))
        now.add(java.util.Calendar.MINUTE, 1)
        settings.darkThemeEnd = "%02d:%02d".format(now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE))
        assertFalse(settings.isInDarkThemeTime())
        ThemeUtils.applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // Outside the range, applyTheme also writes isDarkMode as false.
        assertFalse(settings.isDarkMode)
    }

    @Test
    fun preferenceValuesRoundTripThroughTheirParams() {
        val settings = DarkThemeSettings()
        settings.darkThemeStart = "21:30"
        settings.isDarkMode = true
        settings.putLong2("keyManualThemeTime", 42L)
        val saved = settings.allValues
        assertEquals("21:30", saved["keyDarkThemeStart"])

        val other = DarkThemeSettings()
        // other starts without a start time and with isDarkMode false, so the checks below can
        // pass only through putAll.
        other.remove("keyDarkThemeStart")
        other.putBoolean("isDarkMode", false)
        other.putAll(saved)
        assertEquals("21:30", other.darkThemeStart)
        assertEquals(true, other.getBoolean("isDarkMode", false))
        assertEquals(42L, other.manualThemeTime)
        // a stored value of the wrong type is left out, not read as some other value or a crash
        other.putString("keyManualThemeTime", "x")
        assertEquals(false, other.allValues.containsKey("keyManualThemeTime"))
        // The parameter is still declared as Long even though its stored value was left out.
        assertEquals(ParamType.Long, other.getParams().toMap()["keyManualThemeTime"])
    }
}
