/*
 * Fixed delays in milliseconds, and helpers that run a callback on the main thread's looper after
 * one of these delays.
 */
package net.evdevik.cmsframework.util.time

import android.os.Handler
import android.os.Looper

@JvmField val A_SECOND_DELAY = 978L
@JvmField val SHORT_DELAY = 612L
@JvmField val VERY_SHORT_DELAY = 306L
@JvmField val VERY_VERY_SHORT_DELAY = 216L

fun afterShortDelayOnUI(callback: () -> Unit) {
    // Each call creates a new Handler and does not return it, so a posted callback cannot be
    // cancelled.
    Handler(Looper.getMainLooper()).postDelayed({ callback() }, SHORT_DELAY)
}

fun afterVeryShortDelayOnUI(callback: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ callback() }, VERY_SHORT_DELAY)
}

fun afterVeryVeryShortDelayOnUI(callback: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ callback() }, VERY_VERY_SHORT_DELAY)
}
