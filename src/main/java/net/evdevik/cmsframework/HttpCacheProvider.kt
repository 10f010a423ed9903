package net.evdevik.cmsframework

import net.evdevik.cmsframework.http.HttpCacheWrapper

/**
 * Use this interface if your app needs to provide an HTTP cache to the network layer.
 */
interface HttpCacheProvider {
    /**
     * Interface for providing a [HttpCacheWrapper].
     */
    val providedHttpCache: HttpCacheWrapper
}
