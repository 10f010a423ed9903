package net.evdevik.cmsframework

import net.evdevik.cmsframework.bus.BusWrapper

/**
 * Use this interface if your app needs to provide an app Bus to the screens.
 */
interface BusProvider {
    /**
     * Interface for providing a [BusWrapper].
     */
    val providedBus: BusWrapper
}
