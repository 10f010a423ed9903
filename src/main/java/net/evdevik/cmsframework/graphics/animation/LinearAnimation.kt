/*
 * An animation whose value moves at a constant rate, because the linear interpolator returns
 * progress unchanged.
 */
package net.evdevik.cmsframework.graphics.animation

import android.animation.TimeInterpolator
import android.view.animation.LinearInterpolator

class LinearAnimation(duration: Long, startValue: Float, endValue: Float, repeats: Boolean = false) : Animation(duration, startValue, endValue, repeats) {
    override val interpolator: TimeInterpolator = LinearInterpolator()
}
