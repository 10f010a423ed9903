package net.evdevik.cmsframework.view

import java.util.concurrent.atomic.AtomicInteger

object Util {

    /**
     * Next free id, from 1 up to 0x00FFFFFF and then round again. aapt's ids have a non-zero high
     * byte (0x7f...), so these never clash with ids from R.
     */
    private val nextGeneratedId = AtomicInteger(1)

    /**
     * A view id unique for the whole process, also for minSdk 16 where View.generateViewId is
     * missing.
     */
    fun generateViewId(): Int {
        while (true) {
            val result = nextGeneratedId.get()
            val newValue = if (result + 1 > 0x00FFFFFF) 1 else result + 1
            if (nextGeneratedId.compareAndSet(result, newValue)) return result
        }
    }
}
