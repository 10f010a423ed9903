// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry serves: only the members this project calls.
package com.google.android.gms.maps.model

/**
 * Where the camera looks (target) and how close (zoom: each level doubles the scale).
 */
data class CameraPosition(val target: LatLng, val zoom: Float) {
    companion object {
        @JvmStatic
        fun fromLatLngZoom(target: LatLng, zoom: Float): CameraPosition = CameraPosition(target, zoom)
    }
}
