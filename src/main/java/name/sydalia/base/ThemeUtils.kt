/*
 * Chooses the app's night mode from DarkThemeSettings. It does nothing below API 23 or on the
 * first run and follows the system when that option is on. When auto dark is on and
 * manualThemeTime is not within five hours, the mode is based on the time; otherwise the stored
 * dark flag is used. A time-based switch is stored and posts a delayed broadcast once per switch.
 */
package name.sydalia.base

import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import com.orhanobut.logger.Logger
import name.sydalia.base.settings.DarkThemeSettings

object ThemeUtils {

    private const val FIVE_HOURS_IN_MILLIS = 5 * 3600 * 1000L

    /**
     * 应用主题
     */
    fun applyTheme() {
        val darkSettings = DarkThemeSettings()
        if (!canUseDarkMode()) {
            return
        }
        if (darkSettings.isDarkFunFirstRun) {
            // The first run only clears the flag, so dark settings take effect from the next call.
            darkSettings.isDarkFunFirstRun = false
            // return 之后不会做任何处理，因此深色不会生效
            return
        }
        if (darkSettings.isAutoDarkFollowSystem) {
            // 跟随系统的时候直接返回
            AppCompatDelegate.setDefaultNightMode(-1)
            return
        }
        val nightMode = darkSettings.isDarkMode
        // When auto dark is on but isRecentlyChecked is true, control falls to the else branch,
        // which applies the stored isDarkMode.
        if (darkSettings.isAutoDark && !isRecentlyChecked) {
            Logger.t("ThemeUtils").d("need auto dark check")
            val inDarkTime = darkSettings.isInDarkThemeTime()
            if (inDarkTime) {
                setNightMode(true)
                darkSettings.isDarkMode = true
                Logger.t("ThemeUtils").d("set dark auto")
                // The two execute flags alternate, so the broadcast fires once per change between
                // dark and light, not on every call within the same period.
                if (!darkSettings.isAutoDarkExecute) {
                    darkSettings.isAutoDarkExecute = true
                    darkSettings.isAutoLightExecute = false
                    // Handler() binds to the calling thread's Looper, so applyTheme must run on a
                    // thread that has one, such as the main thread.
                    Handler().postDelayed(DarkModeOnRunnable, 500)
                } else {
                    Logger.t("ThemeUtils").d("set dark isAutoDarkExecute")
                }
            } else {
                Logger.t("ThemeUtils").d("arrive auto light ")
                //light
                setNightMode(false)
                darkSettings.isDarkMode = false
                Logger.t("ThemeUtils").d("set light auto")
                if (!darkSettings.isAutoLightExecute) {
                    darkSettings.isAutoLightExecute = true
                    darkSettings.isAutoDarkExecute = false
                    Handler().postDelayed(DarkModeOffRunnable, 800)
                } else {
                    Logger.t("ThemeUtils").d("set light isAutoDarkExecute")
                }
            }
        } else {
            Logger.t("ThemeUtils").d("set dark mode system setting ")
            setNightMode(nightMode)
        }
    }

    fun supportsDarkModeApi(): Boolean {
        return Build.VERSION.SDK_INT >= 23 // Build.VERSION_CODES.M
    }

    /**
     * 最近 是否刚刚修改过主题，周期暂定为 5 个小时
     * @return boolean true 表示已经修改 false 表示没有修改
     */
    private val isRecentlyChecked: Boolean
        get() {
            val manualThemeTime = DarkThemeSettings().manualThemeTime
            // A negative time means none was recorded. A time 3 hours old is within the 18,000,000
            // ms window and gives true.
            return if (manualThemeTime < 0) {
                false
            } else System.currentTimeMillis() - manualThemeTime < FIVE_HOURS_IN_MILLIS

        }

    /**
     * 设置暗夜模式
     * @param night True 表示开夜间模式
     */
    fun setNightMode(night: Boolean) {
        try {
            if (night) {
                // 2 and 1 are AppCompatDelegate's MODE_NIGHT_YES and MODE_NIGHT_NO, and a failure
                // is shown as a toast instead of being thrown.
                AppCompatDelegate.setDefaultNightMode(2)
            } else {
                AppCompatDelegate.setDefaultNightMode(1)
            }
        } catch (e: Exception) {
            MessageUtils.showShort("夜间模式异常(" + e.message + ")")
        }

    }

    /**
     * 是否可用暗夜模式，在 API 23 及以上可用
     * @return 是否可用
     */
    fun canUseDarkMode(): Boolean {
        return Build.VERSION.SDK_INT >= 23 // Build.VERSION_CODES.M
    }

}
