package name.sydalia.backup

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * RobolectricTestRunner, the host that the tests and the start command share.
 *
 * Its sandbox takes org.apache.http from the test class path: android-all carries a few legacy
 * org.apache.http.conn.ssl classes (without the INSTANCE fields that HttpClient 4.5 reads), which
 * the sandbox would otherwise prefer over the HttpClient of the sardine WebDAV client.
 *
 * Retrofit picks its platform once, from the VM's name: on a device (Dalvik) it calls back on the
 * main looper. Before the Application is created, the sandbox's Retrofit is made to pick that
 * platform, so that every client the app builds calls back on the main thread, as on a device.
 */
class WebDavTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http")
            .build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, sandbox.robolectricClassLoader)
        } finally {
            System.setProperty("java.vm.name", vmName)
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
