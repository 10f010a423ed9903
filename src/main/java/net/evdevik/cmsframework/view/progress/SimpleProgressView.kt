/*
 * Draws a delayed progress indicator by stepping a small state machine once per frame in onDraw:
 * WAIT counts frame time, PROGRESS moves the drawable toward the last requested value, FADE ramps
 * the fade level, and COMPLETE stops scheduling frames. updateProgress, stop and restart change
 * the shared animation state and then request a frame only when the view is visible and attached.
 * The visible output comes from the ImageWithProgressDrawable installed as the background. Each
 * onDraw requests the next frame until COMPLETE, so the loop keeps itself running.
 */
package net.evdevik.cmsframework.view.progress

import android.content.Context
import android.graphics.Canvas
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View

import net.evdevik.cmsframework.graphics.animation.Animation
import net.evdevik.cmsframework.graphics.animation.Animation.State.ENDED
import net.evdevik.cmsframework.graphics.animation.LinearAnimation
import net.evdevik.cmsframework.graphics.drawable.ImageWithProgressDrawable
import net.evdevik.cmsframework.util.time.A_SECOND_DELAY
import net.evdevik.cmsframework.util.time.VERY_SHORT_DELAY

/**
 * Progress view that waits a short while, then shows a progress drawable with an
 * indeterminate animation that moves towards the updated progress and fades out
 * once the progress reaches 100% or the animation is stopped.
 */
open class SimpleProgressView : View {
    /**
     * Phases advance in onDraw in the order WAIT, PROGRESS, FADE, COMPLETE; stop jumps straight to
     * COMPLETE and restart returns to WAIT.
     */
    private enum class AnimationLogic {
        /**
         * Wait certain time until paint another thing.
         */
        WAIT,
        /**
         * Paint the progress.
         */
        PROGRESS,
        /**
         * Fade the progress.
         */
        FADE,
        /**
         * Do nothing, animation is completed.
         */
        COMPLETE,
    }

    private var currentProgress: Float = 0f
    /**
     * Sum of Animation.refreshRate added once per WAIT frame, so the wait is counted in drawn
     * frames rather than measured with a clock.
     */
    private var elapsedTime: Float = 0f
    private var animationLogic: AnimationLogic = AnimationLogic.WAIT
    private val determinateAnimation: LinearAnimation =
        LinearAnimation(VERY_SHORT_DELAY, 0f, 0f)
    /**
     * Runs from 0 to 359 and feeds the drawable's indeterminateGapAngle on every frame before
     * COMPLETE.
     */
    private val indeterminateAnimation: LinearAnimation =
        LinearAnimation(A_SECOND_DELAY, 0f, 359f, true)
    /**
     * Its value is truncated to Int and written to progressDrawable.fade during FADE.
     */
    private val fadeAnimation: LinearAnimation =
        LinearAnimation(VERY_SHORT_DELAY, 0f, 255f)

    /**
     * Only restart leaves this flag untouched, so after a restart the background is assigned by
     * the WAIT-to-PROGRESS transition alone.
     */
    private var mustSetBg: Boolean = true
    private val progressDrawable: ImageWithProgressDrawable =
        ImageWithProgressDrawable {
            progressSize = 0f
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    /**
     * updateProgress to a [progress] value.
     */
    fun updateProgress(progress: Float) {
        // Animates from the value last drawn, not from the previous target. Example: drawn at 0.4
        // while heading to 0.6, updateProgress(0.9) restarts the animation as 0.4 to 0.9.
        determinateAnimation.reset(currentProgress, progress)
        // The animation is reset even while hidden or detached; only the frame request is skipped,
        // since onDraw returns early in that case anyway.
        if (visibility != View.VISIBLE || !ViewCompat.isAttachedToWindow(this)) return
        postInvalidateOnAnimation()
    }

    /**
     * Stop animation.
     */
    fun stop() {
        // Skips any remaining progress and fade; the next drawn frame still calls updateFrame but
        // schedules no further frame.
        animationLogic = AnimationLogic.COMPLETE
        if (visibility != View.VISIBLE || !ViewCompat.isAttachedToWindow(this)) return
        postInvalidateOnAnimation()
    }

    /**
     * Restart animation: the wait, the progress and the fade start again from the beginning.
     */
    fun restart() {
        animationLogic = AnimationLogic.WAIT
        elapsedTime = 0f
        currentProgress = 0f
        determinateAnimation.reset(0f, 0f)
        fadeAnimation.reset(0f, 255f)
        progressDrawable.progress = 0f
        progressDrawable.fade = 0
        // A finished fade left the progress layers transparent.
        progressDrawable.alpha = 255
        if (visibility != View.VISIBLE || !ViewCompat.isAttachedToWindow(this)) return
        postInvalidateOnAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (visibility != View.VISIBLE || !ViewCompat.isAttachedToWindow(this)) return

        if (animationLogic == AnimationLogic.WAIT) {
            // Wait a short while before showing the progress drawable.
            if (elapsedTime <= 0.216f) {
                elapsedTime += Animation.refreshRate
            } else {
                animationLogic = AnimationLogic.PROGRESS
                // The PROGRESS block below also runs on this same frame, so the first progress
                // step is not delayed by a frame.
                background = progressDrawable
            }
        }

        if (animationLogic == AnimationLogic.PROGRESS) {
            if (mustSetBg) {
                mustSetBg = false
                background = progressDrawable
            }
            // Each frame() call advances the animation one step; once it reports ENDED,
            // currentProgress keeps the last value drawn.
            val determinateAnimationResult = determinateAnimation.frame()
            if (determinateAnimationResult.state != ENDED) {
                currentProgress = determinateAnimationResult.value
                progressDrawable.progress = currentProgress
            } else {
                // Fading starts only when currentProgress equals exactly 1f; with any other value
                // the view stays in PROGRESS, still spinning, until another updateProgress or
                // stop.
                if (currentProgress == 1f) {
                    animationLogic = AnimationLogic.FADE
                }
            }
        }

        if (animationLogic == AnimationLogic.FADE) {
            val fadeAnimationResult = fadeAnimation.frame()
            if (fadeAnimationResult.state != ENDED) {
                progressDrawable.fade = fadeAnimationResult.value.toInt()
            } else {
                animationLogic = AnimationLogic.COMPLETE
            }
        }

        // The gap angle keeps turning through WAIT, PROGRESS and FADE.
        if (animationLogic != AnimationLogic.COMPLETE) {
            val indeterminateAnimationResult = indeterminateAnimation.frame()
            if (indeterminateAnimationResult.state != ENDED) {
                progressDrawable.indeterminateGapAngle = indeterminateAnimationResult.value
            }
        }

        // Runs on every drawn frame, including the one that reaches COMPLETE, so the last values
        // set above are applied.
        progressDrawable.updateFrame()

        // After COMPLETE nothing here schedules another frame; restart is the only call that puts
        // the view back into WAIT.
        if (animationLogic != AnimationLogic.COMPLETE) postInvalidateOnAnimation()
    }
}
