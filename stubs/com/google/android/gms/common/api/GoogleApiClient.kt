// Stand-in for Google Play services (com.google.android.gms.common.api), which no registry serves: only the members this project calls.
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle

import com.google.android.gms.common.ConnectionResult

/**
 * An API a client can be built with, e.g. LocationServices.API.
 */
class Api(val name: String)

/**
 * A client of the APIs it was built with. Play services are on the device, so connect() always
 * succeeds: it connects at once and calls onConnected on the calling thread.
 */
class GoogleApiClient private constructor(internal val context: Context, internal val apis: Set<Api>) {

    class Builder(private val context: Context) {
        private val apis = LinkedHashSet<Api>()

        fun addApi(api: Api): Builder {
            apis.add(api)
            return this
        }

        fun build(): GoogleApiClient = GoogleApiClient(context, apis.toSet())
    }

    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)
        fun onConnectionSuspended(i: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(connectionResult: ConnectionResult)
    }

    private val connectionCallbacks = mutableListOf<ConnectionCallbacks>()
    private val connectionFailedListeners = mutableListOf<OnConnectionFailedListener>()

    @Volatile
    var isConnected = false
        private set

    /**
     * Connecting is immediate, so a client is never seen half-way.
     */
    val isConnecting: Boolean
        get() = false

    fun registerConnectionCallbacks(callbacks: ConnectionCallbacks) {
        synchronized(this) { connectionCallbacks.add(callbacks) }
    }

    fun unregisterConnectionCallbacks(callbacks: ConnectionCallbacks) {
        synchronized(this) { connectionCallbacks.remove(callbacks) }
    }

    fun registerConnectionFailedListener(listener: OnConnectionFailedListener) {
        synchronized(this) { connectionFailedListeners.add(listener) }
    }

    fun unregisterConnectionFailedListener(listener: OnConnectionFailedListener) {
        synchronized(this) { connectionFailedListeners.remove(listener) }
    }

    /**
     * Does nothing when already connected. The callbacks are copied first, so one
     * may unregister itself or disconnect while they run.
     */
    fun connect() {
        val callbacks = synchronized(this) {
            if (isConnected) return
            isConnected = true
            connectionCallbacks.toList()
        }
        for (callback in callbacks) callback.onConnected(null)
    }

    fun disconnect() {
        synchronized(this) { isConnected = false }
    }
}
