package net.evdevik.cmsframework.view.viewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A ViewPager whose page changes scroll scrollFactor times slower than the stock one. ViewPager
 * keeps its Scroller private, so it is swapped by reflection for one that stretches every
 * duration, keeping ViewPager's own interpolator.
 */
open class SmoothViewPagerJ(context: Context, scrollFactor: Double) : ViewPager(context) {

    init {
        val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
        interpolatorField.isAccessible = true
        val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
        scrollerField.isAccessible = true
        scrollerField.set(this, FactorScroller(context, interpolatorField.get(null) as Interpolator, scrollFactor))
    }

    private class FactorScroller(context: Context, interpolator: Interpolator, private val factor: Double) :
        Scroller(context, interpolator) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, (duration * factor).toInt())
        }
    }
}
