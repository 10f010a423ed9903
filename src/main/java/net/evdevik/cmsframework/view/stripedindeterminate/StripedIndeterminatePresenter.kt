package net.evdevik.cmsframework.view.stripedindeterminate

import android.os.Handler
import android.os.Looper

/**
 * Counts show/hide calls so overlapping callers keep the bar visible until every caller has hidden
 * it.
 */
class StripedIndeterminatePresenter(private val view: StripedIndeterminateProgressView) {
    private var counter = 0
    private val handler = Handler(Looper.getMainLooper())
    private val hideCallback = {
        view.hide()
    }

    fun show() {
        handler.removeCallbacksAndMessages(null)
        ++counter
        if (counter == 1) view.show()
    }

    fun hide() {
        handler.removeCallbacksAndMessages(null)
        --counter
        when {
            // The hide is delayed a second, so a show in that window cancels it.
            counter == 0 -> handler.postDelayed(hideCallback, 1000)
            counter < 0 -> counter = 0
        }
    }

    /**
     * No caller is left, so the bar is hidden at once, also when a pending hide is dropped here.
     */
    fun reset() {
        handler.removeCallbacksAndMessages(null)
        counter = 0
        view.hide()
    }
}
