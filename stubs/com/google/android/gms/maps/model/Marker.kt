// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry serves: only the members this project calls.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/**
 * A marker on a GoogleMap; made by GoogleMap.addMarker.
 */
class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {

    val position: LatLng = options.latLng

    /**
     * Null for the default marker image.
     */
    val icon: BitmapDescriptor? = options.descriptor

    val isInfoWindowShown: Boolean
        get() = map.infoWindowMarker === this

    fun showInfoWindow() {
        map.showInfoWindow(this)
    }

    fun remove() {
        map.removeMarker(this)
    }
}
