/*
 * Base class for picture activities. After creation it attaches a slide callback to the activity's
 * parallax back layout. That callback reports a swipe-back state change through CommonTracker,
 * tagged with the concrete activity's class name.
 */
package name.sydalia.pic.activity

import android.os.Bundle
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout
import name.sydalia.base.BaseActivity
import name.sydalia.pic.tracking.CommonTracker

@ParallaxBack
abstract class BasePicActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // javaClass.name is the runtime subclass's fully qualified name, not
            // BasePicActivity's. Any exception from fetching the layout is swallowed, so creation
            // still finishes, just without reporting.
            com.github.anzewei.parallaxbacklayout.ParallaxHelper.getParallaxBackLayout(this).setSlideCallback(SlideCallback(javaClass.name))
        } catch (e: Exception) {

        }
    }

    /**
     * The default name is used only when the callback is built without an argument.
     */
    class SlideCallback(private val reportedName: String = BasePicActivity::class.java.name) : ParallaxBackLayout.ParallaxSlideCallback {

        override fun onPositionChanged(percent: Float) {

        }

        override fun onStateChanged(swipeBackEdge: Int) {
            // Only a state value equal to 2 is reported; every other value is ignored.
            if (swipeBackEdge == 2) {
                // This is the name of the activity the callback was created for, so each
                // subclass reports its own name.
                val className = reportedName
                CommonTracker.reportParallaxBack(className)
            }
        }

    }
}
