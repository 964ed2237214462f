package name.sydalia.base.ui

import okhttp3.logging.HttpLoggingInterceptor

/**
 * HTTP log sink that drops every line, so no request or response text reaches the log.
 */
class NoOpListener : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
    }
}
