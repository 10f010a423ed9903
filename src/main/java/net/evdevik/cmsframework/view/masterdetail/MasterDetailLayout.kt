/*
 * A sliding-pane layout whose drag gestures a caller can turn off with a predicate. The predicate
 * is checked on every touch event, and until one is set the layout slides as usual.
 */
package net.evdevik.cmsframework.view.masterdetail

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent

import org.jetbrains.anko.support.v4._SlidingPaneLayout

class MasterDetailLayout(context: Context) : _SlidingPaneLayout(context) {

    /**
     * The default always allows sliding.
     */
    private var slidesIfDelegate = { true }

    init {
        sliderFadeColor = Color.TRANSPARENT
    }

    /**
     * Returns this so the call can be chained.
     */
    fun slidesIf(lambda: () -> Boolean): MasterDetailLayout {
        slidesIfDelegate = lambda
        return this
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // When the predicate is false, returning false here lets touches reach the children, and
        // the pane never starts a drag.
        return if (slidesIfDelegate()) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (slidesIfDelegate()) super.onTouchEvent(event) else false
    }

}
