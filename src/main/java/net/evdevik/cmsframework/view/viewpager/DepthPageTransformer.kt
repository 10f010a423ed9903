package net.evdevik.cmsframework.view.viewpager

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Depth effect: a page leaving to the left slides away as usual, while the page on the right
 * stays in place behind it, fading in and growing from MIN_SCALE as it comes to the front.
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    companion object {
        private const val MIN_SCALE = 0.75f
    }

    override fun transformPage(page: View, position: Float) {
        when {
            // Off screen on either side.
            position <= -1f || position >= 1f -> {
                page.alpha = 0f
            }
            // Current page or the one leaving to the left: the default slide.
            position <= 0f -> {
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            // The page on the right: held in place against the slide, faded and scaled by distance.
            else -> {
                page.alpha = 1f - position
                page.translationX = page.width * -position
                val scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position)
                page.scaleX = scale
                page.scaleY = scale
            }
        }
    }
}
