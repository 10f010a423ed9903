// Stand-in for Google Play services (com.google.android.gms.location), which no registry serves: only the members this project calls.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager

import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient

object LocationServices {

    @JvmField
    val API = Api("LocationServices.API")

    /**
     * The fused provider hands on to Android's LocationManager.
     */
    object FusedLocationApi {

        /**
         * The newest last known location of the enabled providers (the more accurate one when two
         * are as new), or null when none is known.
         */
        fun getLastLocation(client: GoogleApiClient): Location? {
            check(API in client.apis) { "GoogleApiClient is not built with LocationServices.API" }
            val manager = client.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxWithOrNull(compareBy<Location>({ it.time }, { -it.accuracy }))
        }
    }
}
