/*
 * Calls CommonTracker.reportParallaxBack when the slide state becomes 2, always passing
 * BasePicActivity's class name, and ignores position changes.
 */
package name.sydalia.pic.activity

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout
import name.sydalia.pic.tracking.CommonTracker

class SlideListener : ParallaxBackLayout.ParallaxSlideCallback {

    override fun onPositionChanged(offset: Float) {
    }

    override fun onStateChanged(state: Int) {
        if (state == 2){
            CommonTracker.reportParallaxBack(BasePicActivity::class.java.name)
        }
    }

}
