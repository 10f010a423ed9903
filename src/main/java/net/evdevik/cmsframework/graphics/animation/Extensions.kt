/*
 * Helpers that request another animation frame only while the view is visible and attached.
 * animationBlock runs its block only then and redraws if the block returns true; nextAnimation
 * always runs its block.
 */
package net.evdevik.cmsframework.graphics.animation

import android.support.v4.view.ViewCompat
import android.view.View

inline fun View.animationBlock(block: () -> Boolean) {
    if (visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(this)) {
        if (block()) {
            postInvalidateOnAnimation()
        }
    }
}

inline fun View.nextAnimation(block: () -> Unit) {
    block()
    if (visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(this)) {
        postInvalidateOnAnimation()
    }
}
