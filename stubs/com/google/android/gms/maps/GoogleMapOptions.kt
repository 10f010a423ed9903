// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry serves: only the members this project calls.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/**
 * The settings a SupportMapFragment builds its map with.
 */
class GoogleMapOptions {
    internal var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
    internal var rotateGesturesEnabled = true

    fun camera(camera: CameraPosition): GoogleMapOptions = apply { cameraPosition = camera }

    fun rotateGesturesEnabled(enabled: Boolean): GoogleMapOptions = apply { rotateGesturesEnabled = enabled }
}
