/*
 * Connects a location-enabled Google API client only when asked, to read the device's last known
 * location and pass it to a callback. fetchLastKnownLocation registers a one-shot listener for the
 * connection and then starts connecting. The listener unregisters itself on success or failure and
 * reports the outcome. On success it disconnects the client again. If the client is already
 * connected or connecting, the call does nothing and the callback never runs.
 */
package net.evdevik.cmsframework.google

import android.content.Context
import android.location.Location
import android.os.Bundle

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices

class GoogleApiClientWrapper(context: Context) {

    private val client : GoogleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API)
            .build()

    fun fetchLastKnownLocation(callback: (success : Boolean, loc : Location?) -> Unit) {
        if (!client.isConnected && !client.isConnecting) {
            class ConnectionListener : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
                /**
                 * Suspension is ignored, so the listener stays registered and waits for a later
                 * onConnected or onConnectionFailed.
                 */
                override fun onConnectionSuspended(i: Int) {}

                override fun onConnectionFailed(connectionResult: ConnectionResult) {
                    removeListeners()
                    callback(false, null)
                }

                override fun onConnected(bundle: Bundle?) {
                    // The listener is removed before reporting so that a later fetch, which
                    // registers a fresh listener, does not fire this one too.
                    removeListeners()
                    // This can be null even on a successful connection when no fix is available,
                    // so callers may get (true, null).
                    val location = LocationServices.FusedLocationApi.getLastLocation(client)
                    callback(true, location)
                    // Disconnecting lets the next fetch pass the isConnected/isConnecting guard
                    // and connect again.
                    client.disconnect()
                }

                private fun removeListeners() {
                    client.unregisterConnectionCallbacks(this)
                    client.unregisterConnectionFailedListener(this)
                }
            }

            val listener = ConnectionListener()
            client.registerConnectionCallbacks(listener)
            client.registerConnectionFailedListener(listener)
            client.connect()
        }
    }

}
