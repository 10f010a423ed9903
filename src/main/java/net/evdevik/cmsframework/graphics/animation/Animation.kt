/*
 * Steps a value from a start to an end value one frame at a time, shaping progress with the
 * interpolator a subclass supplies. Each frame() call advances elapsed time by the shared
 * refreshRate and returns RUNNING results until progress reaches 1. That call and the next report
 * LAST_FRAME, after which the animation restarts if it repeats or else stays ENDED at the end
 * value.
 */
package net.evdevik.cmsframework.graphics.animation

import android.animation.TimeInterpolator
import net.evdevik.cmsframework.graphics.animation.Animation.State.*

abstract class Animation(duration: Long, startValue: Float, endValue: Float, private val repeats: Boolean = false) {

    enum class State {
        RUNNING,
        LAST_FRAME,
        ENDED,
    }
    data class Result(val state: State, val value: Float)

    protected abstract val interpolator: TimeInterpolator

    private val duration = duration.toFloat()
    private var startValue = startValue
    private var endValue = endValue

    private var elapsedTime = 0f
    private lateinit var state: State

    init {
        reset(startValue, endValue)
    }

    fun frame(): Result {
        if (state == LAST_FRAME) {
            if (repeats) {
                reset(startValue, endValue)
            } else {
                state = ENDED
            }
            return Result(LAST_FRAME, endValue)
        } else if (state == ENDED) {
            return Result(ENDED, endValue)
        } else {
            // min clamps overshoot, so progress lands exactly on 1 and the LAST_FRAME check below
            // can match.
            val fract = Math.min(elapsedTime/duration, 1f)
            val v = startValue + (endValue-startValue) * interpolator.getInterpolation(fract)
            if (fract == 1f) {
                state = LAST_FRAME
            }
            elapsedTime += refreshRate * 1000
            return Result(state, v)
        }
    }

    fun reset(startValue: Float, endValue: Float) {
        this.startValue = startValue
        this.endValue = endValue
        this.elapsedTime = 0f
        // Equal start and end values skip straight to LAST_FRAME, so the next frame() returns the
        // end value at once.
        this.state = if (endValue - startValue == 0f) LAST_FRAME else RUNNING
    }

    companion object {
        var refreshRate = 1 / 60f
    }
}
