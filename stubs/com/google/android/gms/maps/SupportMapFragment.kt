// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry serves: only the members this project calls.
package com.google.android.gms.maps

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A fragment holding a map. Nothing draws the map: its view is an empty FrameLayout, and the
 * GoogleMap keeps the camera, markers and listeners.
 */
class SupportMapFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(options: GoogleMapOptions): SupportMapFragment =
            SupportMapFragment().apply { this.options = options }
    }

    private var options = GoogleMapOptions()
    private var map: GoogleMap? = null
    private val pendingCallbacks = mutableListOf<OnMapReadyCallback>()

    /**
     * Calls back with the map once the fragment's view exists (at once if it already does).
     */
    fun getMapAsync(callback: OnMapReadyCallback) {
        val readyMap = map
        if (readyMap != null) callback.onMapReady(readyMap) else pendingCallbacks.add(callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val readyMap = map ?: GoogleMap(options).also { map = it }
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        for (callback in callbacks) callback.onMapReady(readyMap)
    }
}
