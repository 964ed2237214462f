package name.sydalia.pic.activity

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout
import name.sydalia.pic.stats.PageLogger

class SlideListener : ParallaxBackLayout.c_2 {

    override fun a(offset: Float) {
    }

    /**
     * Only state 2 is logged; the offset and all other states are ignored.
     */
    override fun a(state: Int) {
        if (state == 2){
            PageLogger.log(BasePicActivity::class.java.name)
        }
    }

}
