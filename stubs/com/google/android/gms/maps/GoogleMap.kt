// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry serves: only the members this project calls.
package com.google.android.gms.maps

import android.view.View

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * A map that draws nothing: it keeps its camera, its markers and the one shown info window, and
 * hands gestures (clickMarker, clickInfoWindow: what a host or a test does for a user's tap) to
 * the listeners set on it. Camera moves are instant.
 */
class GoogleMap internal constructor(options: GoogleMapOptions) {

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    interface OnCameraChangeListener {
        fun onCameraChange(position: CameraPosition)
    }

    interface OnMarkerClickListener {
        /**
         * True when the click is consumed; otherwise the map centres the marker and shows its
         * info window.
         */
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    var cameraPosition: CameraPosition = options.cameraPosition
        private set

    var isMyLocationEnabled = false

    private val markerList = mutableListOf<Marker>()
    val markers: List<Marker>
        get() = markerList.toList()

    internal var infoWindowMarker: Marker? = null
        private set

    /**
     * The view shown as the info window of infoWindowMarker.
     */
    var infoWindow: View? = null
        private set

    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var onCameraChangeListener: OnCameraChangeListener? = null
    private var onMarkerClickListener: OnMarkerClickListener? = null
    private var onInfoWindowClickListener: OnInfoWindowClickListener? = null

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun setOnCameraChangeListener(listener: OnCameraChangeListener?) {
        onCameraChangeListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClickListener = listener
    }

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        onInfoWindowClickListener = listener
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markerList.add(it) }

    fun animateCamera(update: CameraUpdate) {
        cameraPosition = update.move(cameraPosition)
        onCameraChangeListener?.onCameraChange(cameraPosition)
    }

    fun clickMarker(marker: Marker) {
        if (marker !in markerList) return
        if (onMarkerClickListener?.onMarkerClick(marker) == true) return
        animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, cameraPosition.zoom))
        marker.showInfoWindow()
    }

    /**
     * Only a shown info window can be clicked.
     */
    fun clickInfoWindow(marker: Marker) {
        if (marker.isInfoWindowShown) onInfoWindowClickListener?.onInfoWindowClick(marker)
    }

    /**
     * The adapter makes the window's view; with none (or no view) the marker, having no title,
     * shows no window. Asked again while shown, the window is redrawn.
     */
    internal fun showInfoWindow(marker: Marker) {
        if (marker !in markerList) return
        val view = infoWindowAdapter?.let { it.getInfoWindow(marker) ?: it.getInfoContents(marker) }
        infoWindowMarker = if (view != null) marker else null
        infoWindow = view
    }

    internal fun removeMarker(marker: Marker) {
        markerList.remove(marker)
        if (infoWindowMarker === marker) {
            infoWindowMarker = null
            infoWindow = null
        }
    }
}
