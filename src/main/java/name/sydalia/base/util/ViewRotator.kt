/*
 * Animates the target's rotation over 300 ms from its current angle to 180 degrees, or back to 0.
 */
package name.sydalia.base.util

import android.animation.ObjectAnimator

object ViewRotator {

    fun rotateView(view: Any, rotated: Boolean) {
        val rotationAnimator =
            ObjectAnimator.ofFloat(view, "rotation", if (rotated) 180f else 0f).apply {
                duration = 300L
            }
        rotationAnimator.start()
    }
}
