package name.sydalia.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.lang.reflect.Proxy
import java.security.MessageDigest

/**
 * 安装包完整性校验：签名、包名、PackageManager 是否被代理
 */
object SecurityUtils {

    /**
     * The package name of the official app.
     */
    private const val APP_PACKAGE_NAME = "name.sydalia.pic"

    /**
     * SHA-256 fingerprint of the official release certificate. The release key is the maker's own
     * and its fingerprint is not in the sources, so no package built from them matches and the
     * signature check fails for it.
     */
    private val OFFICIAL_CERT_SHA256: String? = null

    /**
     * True only when one of the certificates the PackageManager reports for this package is the
     * official release certificate.
     */
    fun checkSignature(context: Context): Boolean {
        val expected = OFFICIAL_CERT_SHA256 ?: return false
        return try {
            signatures(context).any { sha256(it.toByteArray()).equals(expected, ignoreCase = true) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * True when the running package, as the context and the PackageManager both report it, is
     * the official app's package name.
     */
    fun isPicApplication(context: Context): Boolean {
        if (context.packageName != APP_PACKAGE_NAME) {
            return false
        }
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            info.packageName == APP_PACKAGE_NAME && context.applicationInfo.packageName == APP_PACKAGE_NAME
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The check passes (true) when the PackageManager is the system's own: neither the process-wide
     * IPackageManager nor the one behind the context's PackageManager is a java.lang.reflect.Proxy,
     * the usual way signature-faking tools hook getPackageInfo. When it cannot be looked at, the
     * check does not pass.
     */
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun isPackageManagerProxied(context: Context): Boolean {
        return try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val field = activityThread.getDeclaredField("sPackageManager")
            field.isAccessible = true
            val global = field.get(null)
            if (global != null && Proxy.isProxyClass(global.javaClass)) {
                return false
            }
            val packageManager = context.packageManager
            val pmField = packageManager.javaClass.getDeclaredField("mPM")
            pmField.isAccessible = true
            val inner = pmField.get(packageManager)
            inner != null && !Proxy.isProxyClass(inner.javaClass)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @Suppress("DEPRECATION")
    @SuppressLint("PackageManagerGetSignatures")
    private fun signatures(context: Context): Array<Signature> {
        val pm = context.packageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners ?: emptyArray()
        } else {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures ?: emptyArray()
        }
    }

    private fun sha256(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        return digest.joinToString(":") { String.format("%02X", it) }
    }
}
