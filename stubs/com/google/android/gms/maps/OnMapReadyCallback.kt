// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry serves: only the members this project calls.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
