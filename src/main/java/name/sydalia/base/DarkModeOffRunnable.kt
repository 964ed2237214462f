/*
 * Stateless task that broadcasts the auto dark flag as false when run.
 */
package name.sydalia.base

internal object DarkModeOffRunnable : Runnable{
    override fun run() {
        AppBroadcaster.sendAutoDark(false)
    }
}
