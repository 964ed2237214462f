/*
 * Formats the current time as an HTTP date in GMT.
 */
package name.sydalia.upload.server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * HTTP Date 请求头的取值（RFC 1123，GMT），签名与请求头须使用同一个值
 */
internal object DateHeader {

    fun now(): String {
        // A new formatter is made on each call because SimpleDateFormat isn't thread-safe;
        // Locale.US keeps day and month names in English.
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date())
    }
}
