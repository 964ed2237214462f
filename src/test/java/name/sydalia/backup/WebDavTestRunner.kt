package name.sydalia.backup

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * RobolectricTestRunner whose sandbox takes org.apache.http from the test class path: android-all
 * carries a few legacy org.apache.http.conn.ssl classes (without the INSTANCE fields that
 * HttpClient 4.5 reads), which the sandbox would otherwise prefer over the HttpClient of the
 * sardine WebDAV client.
 */
class WebDavTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http")
            .build()
}
