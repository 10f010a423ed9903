/*
 * Builds a pager using the style's scroll factor and a depth page transformer, and lets a
 * caller-supplied predicate turn swiping on or off at touch time.
 */
package net.evdevik.cmsframework.view.smoothviewpager

import android.content.Context
import android.view.MotionEvent

import net.evdevik.cmsframework.style
import net.evdevik.cmsframework.view.viewpager.DepthPageTransformer
import net.evdevik.cmsframework.view.viewpager.SmoothViewPagerJ

class SmoothViewPager(context: Context) :
    SmoothViewPagerJ(context, context.style.msScrollFactor) {
    private var slidesIfDelegate: () -> Boolean = ({ true })

    init {
        setPageTransformer(true, DepthPageTransformer())
    }

    /**
     * Returns this so the call can be chained inside an Anko init block.
     */
    fun slidesIf(lambda: () -> Boolean): SmoothViewPager {
        slidesIfDelegate = lambda
        return this
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The predicate is checked on every event; when it returns false the pager neither
        // intercepts nor consumes the touch.
        return if (slidesIfDelegate()) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (slidesIfDelegate()) super.onTouchEvent(event) else false
    }
}
