// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry serves: only the members this project calls.
package com.google.android.gms.maps.model

/**
 * What GoogleMap.addMarker makes a marker from.
 */
class MarkerOptions {
    internal var latLng = LatLng(0.0, 0.0)
    internal var descriptor: BitmapDescriptor? = null
    internal var anchorU = 0.5f
    internal var anchorV = 1f

    fun position(latLng: LatLng): MarkerOptions = apply { this.latLng = latLng }

    fun icon(icon: BitmapDescriptor): MarkerOptions = apply { descriptor = icon }

    /**
     * The point of the icon (fractions of its width and height) that sits on the position.
     */
    fun anchor(u: Float, v: Float): MarkerOptions = apply { anchorU = u; anchorV = v }
}
