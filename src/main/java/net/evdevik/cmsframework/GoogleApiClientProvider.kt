package net.evdevik.cmsframework

import net.evdevik.cmsframework.google.GoogleApiClientWrapper

/**
 * Use this interface if your app needs to provide a GoogleApiClient with the api scopes you need.
 * Feel free to ignore it in case there's no need for it.
 */
interface GoogleApiClientProvider {
    /**
     * Interface to provide your app [GoogleApiClientWrapper] configured with your required APIs.
     */
    fun doProvideGoogleApiClient(): GoogleApiClientWrapper
}
