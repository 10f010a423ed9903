// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry serves: only the members this project calls.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
