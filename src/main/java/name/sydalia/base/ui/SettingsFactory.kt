package name.sydalia.base.ui

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.PrettyFormatStrategy

/**
 * Builds the logger's default settings: every line goes to logcat under the app's tag.
 */
object SettingsFactory {

    fun create(tag: String): LogAdapter =
        AndroidLogAdapter(PrettyFormatStrategy.newBuilder().tag(tag).build())
}
