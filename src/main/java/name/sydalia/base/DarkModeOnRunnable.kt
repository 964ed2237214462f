/*
 * Stateless task that broadcasts the auto dark flag as true when run.
 */
package name.sydalia.base

internal object DarkModeOnRunnable : Runnable{
    override fun run() {
        AppBroadcaster.sendAutoDark(true)
    }
}
