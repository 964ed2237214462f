package name.sydalia.pic.fetch

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Jsoup 直接取不到标题时的后备：以浏览器的 User-Agent 用 OkHttp 取回页面，再交给 Jsoup 解析
 */
class TitleFetcher private constructor(private val client: OkHttpClient) {

    companion object {
        fun create(context: Context): TitleFetcher {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .build()
            return TitleFetcher(client)
        }
    }

    /**
     * 页面取回失败时返回 null
     */
    suspend fun fetchTitle(url: String): Document? = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0 Mobile Safari/537.36")
            .build()
        try {
            client.newCall(request).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful || body == null) {
                    null
                } else {
                    Jsoup.parse(body, url)
                }
            }
        } catch (e: IOException) {
            null
        }
    }
}
