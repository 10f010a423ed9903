/*
 * Wraps a wake lock with a flag so that repeated acquire or release calls reach the lock only once
 * per cycle.
 */
package net.evdevik.cmsframework.power

import android.os.PowerManager

class WakeLockWrapper(private val wakeLock: PowerManager.WakeLock) {

    private var acquired = false

    fun doAcquire() {
        if (!acquired) {
            acquired = true
            wakeLock.acquire()
        }
    }

    fun doRelease() {
        if (acquired) {
            acquired = false
            wakeLock.release()
        }
    }

}
