// Stand-in for the marker clustering of android-maps-utils (com.google.maps.android.clustering): the served one needs the
// maps API that no registry serves. Only the members this project calls.
package com.google.maps.android.clustering

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Groups its items with the algorithm and has the renderer show the groups. Set as the map's
 * camera listener it clusters again when the zoom changes; set as the map's marker and info window
 * click listener it hands those clicks on to its cluster and cluster item listeners.
 */
class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap)
    : GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    interface OnClusterClickListener<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>): Boolean
    }

    interface OnClusterInfoWindowClickListener<T : ClusterItem> {
        fun onClusterInfoWindowClick(cluster: Cluster<T>?)
    }

    interface OnClusterItemClickListener<T : ClusterItem> {
        fun onClusterItemClick(item: T): Boolean
    }

    interface OnClusterItemInfoWindowClickListener<T : ClusterItem> {
        fun onClusterItemInfoWindowClick(item: T)
    }

    var renderer = DefaultClusterRenderer(context, map, this)
    var algorithm = NonHierarchicalDistanceBasedAlgorithm<T>()

    private var clusteredZoom: Float? = null

    private var onClusterClickListener: OnClusterClickListener<T>? = null
    private var onClusterInfoWindowClickListener: OnClusterInfoWindowClickListener<T>? = null
    private var onClusterItemClickListener: OnClusterItemClickListener<T>? = null
    private var onClusterItemInfoWindowClickListener: OnClusterItemInfoWindowClickListener<T>? = null

    fun setOnClusterClickListener(listener: OnClusterClickListener<T>?) {
        onClusterClickListener = listener
    }

    fun setOnClusterInfoWindowClickListener(listener: OnClusterInfoWindowClickListener<T>?) {
        onClusterInfoWindowClickListener = listener
    }

    fun setOnClusterItemClickListener(listener: OnClusterItemClickListener<T>?) {
        onClusterItemClickListener = listener
    }

    fun setOnClusterItemInfoWindowClickListener(listener: OnClusterItemInfoWindowClickListener<T>?) {
        onClusterItemInfoWindowClickListener = listener
    }

    /**
     * Shown at the next cluster().
     */
    fun addItem(item: T) {
        algorithm.addItem(item)
    }

    fun cluster() {
        val zoom = map.cameraPosition.zoom
        clusteredZoom = zoom
        renderer.render(algorithm.getClusters(zoom))
    }

    override fun onCameraChange(position: CameraPosition) {
        if (clusteredZoom != null && clusteredZoom != position.zoom) cluster()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        renderer.markerClusters[marker]?.let { return onClusterClickListener?.onClusterClick(it) ?: false }
        renderer.markerItems[marker]?.let { return onClusterItemClickListener?.onClusterItemClick(it) ?: false }
        return false
    }

    override fun onInfoWindowClick(marker: Marker) {
        renderer.markerClusters[marker]?.let { onClusterInfoWindowClickListener?.onClusterInfoWindowClick(it) }
        renderer.markerItems[marker]?.let { onClusterItemInfoWindowClickListener?.onClusterItemInfoWindowClick(it) }
    }
}
