/*
 * Groups helper functions for an Android app in the BaseUtils object; several of them read
 * resources or services from BaseApp.appContext rather than from a passed context. Links go
 * through openUrlWith, which prefers a Chrome custom tab, then an external ACTION_VIEW, then the
 * in-app BrowserActivity. Image work uses Glide: loadImage wraps URLs with buildGlideUrl and
 * buildRequestOptions, while shareFile runs downloadImageToFile on an IO coroutine and shares the
 * file on the main thread. The only mutable state is cachedScreenWidth, filled by the first
 * getScreenWidth call. The remaining helpers are independent checks on versions, permissions,
 * files, threads and the keyboard.
 */
package name.sydalia.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.activity.BrowserActivity
import java.io.File
import java.io.UnsupportedEncodingException
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.net.URLConnection
import java.net.URLEncoder
import java.util.UUID

object BaseUtils {

    val instance get() = this

    @JvmStatic
    fun openUrl(activity: Context, url: String) {
        // Passing false means that, without custom tab support, the link opens in the in-app
        // BrowserActivity rather than an external app.
        openUrlWith(activity, url, false)
    }

    @JvmStatic
    fun openUrlWith(context: Context, url: String, isExByBrowser: Boolean) {
        // The custom tab check wins over isExByBrowser, and that branch returns before the
        // analytics call, so only the external and in-app paths are reported; the second argument
        // is true for the in-app one.
        if (with(CustomTabsChecker) { context.isChromeSupported() }) {
            openInCustomTab(context, url)
            return
        } else if (isExByBrowser) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
                context.startActivity(intent)
            } catch (e: Exception) {
                MessageUtils.showShort("打开链接异常(${e.message})")
            }

        } else {
            BrowserActivity.startWithTitle(context, url)
        }
        AnalyticsReporter.reportClickUrl(url, !isExByBrowser)
    }

    /**
     * 在google chrome custom tab中打开
     */
    fun openInCustomTab(context: Context, url: String) {
        val builder = CustomTabsIntent.Builder()
        // The toolbar takes the app title bar color, and setShowTitle shows the page title instead
        // of only the URL.
        builder.setToolbarColor(context.resources.getColor(R.color.colorTitleBar))
        builder.setShowTitle(true)
        val intent = builder.build()
        intent.launchUrl(context, Uri.parse(url))
    }

    /*-------------------------ui------------------------*/
    fun buildRequestOptions(placeHolder: Drawable?= ColorDrawable(BaseApp.appContext.resources.getColor(R.color.bk_img))):
            RequestOptions {
        return RequestOptions()
                .placeholder(placeHolder)
                .error(R.drawable.place_holder_fail)
                .fallback(ColorDrawable(Color.YELLOW))
    }

    private fun buildGlideUrl(url: String?): GlideUrl {
        // Only URLs starting with https get the Referer header; http and anything else get an
        // empty header set.
        return if (url?.startsWith("https") == true) {
            //解决https防盗链图片
            GlideUrl(url, LazyHeaders.Builder().addHeader("Referer", "http://referer.example").build())
        } else GlideUrl(url,LazyHeaders.Builder().build())
    }

    fun shareFile(activity: BaseActivity, url: String) {
        // The loading dialog is shown on the calling thread, the blocking download runs on
        // Dispatchers.IO, and the nested Main launch dismisses the dialog and shares or reports
        // failure, since both are UI calls.
        activity.showLoadingResId(R.string.status_prepare)
        GlobalScope.launch(Dispatchers.IO){
            val file = downloadImageToFile(activity, url)
            GlobalScope.launch(Dispatchers.Main) {
                activity.dismissProgress()
                if (file != null) {
                    ShareUtils.shareImage(activity, file)
                } else {
                    MessageUtils.showResId(R.string.point_fail_download)
                }
            }
        }
    }

    /**
     * 从输入的文本中取出所有的 http(s) 链接
     */
    fun parseLinks(text: String): List<String> {
        val matcher = Patterns.WEB_URL.matcher(text)
        val links = ArrayList<String>()
        while (matcher.find()) {
            val link = matcher.group()
            if (link.startsWith("http://") || link.startsWith("https://")) links.add(link)
        }
        return links
    }

    fun getFileNameFromPath(path: String?): String? {
        if (path.isNullOrEmpty()) {
            return null
        }
        if (!path.contains(File.separator)) { //没有分隔符，整个路径就是文件名
            return path
        }
        // Example: "a/b/c.png" gives "c.png" and "a/b/" gives an empty string.
        val lastIndex = path.lastIndexOf(File.separator)
        if (lastIndex >= 0) {
            return path.substring(lastIndex + 1)
        }
        return null
    }

    fun downloadImageToFile(context: Context, url: String): File? {
        return try {
            // get() blocks until the bitmap is downloaded and decoded, which is why shareFile
            // calls this from Dispatchers.IO. Any failure in download, decoding or saving yields
            // null.
            val result = Glide
                    .with(BaseApp.appContext)
                    .asBitmap()
                    .load(url)
                    .submit()
            // The saved name is the last path segment of the URL, query string included.
            val fileName = getFileNameFromPath(url)
            val bitmap = result.get()
            FileUtils.saveBitmap(context, bitmap, fileName)
        } catch (e: Exception) {
            null
        }
    }

    fun loadImage(url: String, view: ImageView) {
        // An empty URL skips buildGlideUrl, since GlideUrl does not accept empty strings, and
        // reaches Glide as the plain string.
        Glide.with(BaseApp.appContext)
                .load(if (url.isNotEmpty()) buildGlideUrl(url) else url)
                .apply(buildRequestOptions()).into(view)
    }

    /**
     * -1 marks the width as not yet measured.
     */
    private var cachedScreenWidth = -1

    /**
     * 获取屏幕的宽度
     */
    fun getScreenWidth(): Int {
        // Only the first call queries the WindowManager; the pixel width found then is returned on
        // every later call.
        if (cachedScreenWidth < 0) {
            val wm = BaseApp.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val point = Point()
            display.getSize(point)
            cachedScreenWidth = point.x
        }
        return cachedScreenWidth
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // applyDimension multiplies by display density and toInt truncates: 16 dp at density 2.0
        // gives 32, and 3 dp at density 1.5 gives 4.5, so 4.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                BaseApp.appContext.resources.displayMetrics
        ).toInt()
    }

    @JvmStatic
    fun copyToClipboard(activity: Activity?, text: String?) {
        // A null activity or a service that is not a ClipboardManager returns without copying.
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun  createDivider(context: Context) :DividerItemDecoration{
        val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        decoration.setDrawable(context.resources.getDrawable(R.drawable.divider))
        return decoration
    }

    /*-------------------------other------------------------*/
    fun getAppPackageName(): String {
        return BaseApp.appContext.packageName
    }

    fun getVersionCode(context: Context): Int {
        // -1 stays as the result when the package lookup fails.
        var versionCode = -1
        try {
            val packageManager = context.applicationContext.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    fun getVersionName(context: Context): String {
        // An empty string stays as the result when the package lookup fails.
        var versionName: String = ""
        try {
            val packageManager = context.applicationContext.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    /**
     * 获取app的名字
     */
    fun getAppLabel(context: Context): String {
        val app = context.applicationInfo
        // A labelRes of 0 means there is no label resource, so the non-localized label is used
        // instead.
        return app.labelRes.takeIf { it!=0 }?.let { context.getString(it) }
            ?: app.nonLocalizedLabel.toString()
    }

    /**
     * UUID
     */
    fun generateUuid(): String = UUID.randomUUID().toString()

    /**
     * 泛型的辅助方法
     */
    fun resolveType(type: Type): Type {
        // Reduces a type to one concrete Type: List<String> gives String, List<List<String>> gives
        // the raw List, a variable T extends Number gives Number, and a plain class comes back
        // unchanged.
        if (type is ParameterizedType) {
            return resolveRawTypeArgument(type)
        }
        return if (type is TypeVariable<*>) {
            // Only the first bound is followed; an unbounded variable has Object as its bound.
            resolveType(type.bounds[0])
        } else type
    }

    private fun resolveRawTypeArgument(type: ParameterizedType): Type {
        val typeArguments = type.actualTypeArguments
        if (typeArguments.isEmpty()){
            return type
        }
        // Only the first type argument counts, so Map<K, V> resolves through K alone.
        val first = type.actualTypeArguments[0]
        if (first is ParameterizedType) {
            return first.rawType
        }
        if (first is GenericArrayType) {
            // For a generic array argument such as T[] or List<String>[], the component type is
            // returned without further resolution.
            return first.genericComponentType
        }
        if (first is TypeVariable<*>) {
            return resolveType(first.bounds[0])
        }
        return first
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first because the input method shows for the focused view.
        view.requestFocus()
        imm.showSoftInput(view,0)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Any view attached to the window works, since only its window token is used.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun openMarket(context: Context, packageName: String) {
        try {
            // An installed store app handles the market scheme; without one, startActivity throws
            // ActivityNotFoundException and a short message is shown. Other exceptions propagate.
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            )
        } catch (e: ActivityNotFoundException) {
            MessageUtils.showShort("打开失败")
        }
    }

    /**
     * 打开系统的选文档界面
     * 不需要申请获取文件系统的权限
     */
    fun createOpenDocumentIntent(): Intent {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        return intent
    }

    /**
     * 利用第三方阅读器阅读文本文档
     * @param context context
     * @param file 要打开的文件
     */
    fun openFileWithViewer(context: Context, file: File) {
        // The MIME type is forced to text/plain whatever the extension, so text viewers are
        // offered. From Android 7 the file goes out through the FileProvider, as in ShareUtils.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The read grant lets the viewer open the content URI; getUriForFile throws if no
                // provider has this authority or the file lies outside its configured paths.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                FileProvider.getUriForFile(context.applicationContext, getAppPackageName() + ".fileprovider", file)
            } else {
                Uri.fromFile(file)
            }
            setDataAndType(uri,"text/plain")
        }
        // There is no catch here: if no app can view text/plain, ActivityNotFoundException reaches
        // the caller.
        context.startActivity(intent)
    }

    fun getMimeType(path: String): String {
        var type: String? = null
        val fileNameMap = URLConnection.getFileNameMap()
        try {
            // The map looks the encoded path up by extension, so a name ending in .png gets an
            // image type, while no extension or an unknown one falls back to
            // application/octet-stream.
            type = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return type ?: "application/octet-stream"
    }

    /**
     * 判断是否是Android 10 或 以上
     */
    fun isAndroidQOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun hasPermissions(activity: Activity?, permissions: Array<String>): Boolean {
        // Below Android 6 permissions are granted at install, so the result is true; an empty
        // array also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                // On Android 6 and later the activity must not be null here; the first permission
                // not granted ends the loop with false.
                if (ContextCompat.checkSelfPermission(activity!!, permission)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    fun isMainThread(): Boolean {
        // A thread without a Looper has a null myLooper and so never counts as main.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun isNetworkAvailable(context: Context?): Boolean {
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // 获取网络连接管理的对象
            val info = connectivity.activeNetworkInfo
            // No active network gives null info and so false.
            return info != null && info.isConnected
        } else {
            return false
        }
    }

    fun isFileLargerThanMb(path: String, mb: Int): Boolean {
        val file = File(path)
        // The limit is mb * 1048576 in Int arithmetic, then compared with the Long length: mb 2
        // means 2097152 bytes and a file of exactly that size counts; mb of 2048 or more
        // overflows. A missing path or a directory gives false.
        return (file.isFile && file.length() >= mb * 1024 * 1024)
    }

    fun isDebug(): Boolean =
        BaseApp.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun isFeatureDisabled(): Boolean {
        return false
    }

    fun isGifFile(path: String): Boolean {
        if (path.isEmpty()) {
            return false
        }
        val options = BitmapFactory.Options()
        // inJustDecodeBounds reads only the header, so no pixels are allocated while outMimeType
        // is still filled.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val outMimeType = options.outMimeType
        // An unreadable or non-image file leaves outMimeType null and gives false; "image/gif"
        // ends with "gif".
        return outMimeType != null && outMimeType.endsWith("gif")
    }

    fun isImageFile(path: String): Boolean {
        if (path.isEmpty()) {
            return false
        }
        var result = false
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        try {
            BitmapFactory.decodeFile(path, options)
            // BitmapFactory sets both sizes to -1 when decoding fails, so only a readable image
            // header gives true; an exception also leaves false.
            result = options.outWidth > 0 && options.outHeight > 0
        } catch (e: Exception) {
        }
        return result
    }
}
