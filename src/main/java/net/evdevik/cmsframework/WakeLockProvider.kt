/*
 * Exposes a WakeLockWrapper held by whatever object implements this.
 */
package net.evdevik.cmsframework

import net.evdevik.cmsframework.power.WakeLockWrapper

interface WakeLockProvider {
    val providedWakeLock: WakeLockWrapper
}
