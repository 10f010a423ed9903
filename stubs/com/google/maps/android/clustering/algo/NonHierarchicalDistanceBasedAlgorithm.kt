// Stand-in for the marker clustering of android-maps-utils (com.google.maps.android.clustering.algo): the served one needs
// the maps API that no registry serves. Only the members this project calls.
package com.google.maps.android.clustering.algo

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Groups items that lie within MAX_DISTANCE_AT_ZOOM screen points of each other, measured on the
 * Mercator projection at the given zoom; each level of zoom halves that distance on the ground.
 * Items are taken in the order they were added: each one not yet grouped becomes the centre of a
 * cluster holding the ungrouped items inside the square around it.
 */
class NonHierarchicalDistanceBasedAlgorithm<T : ClusterItem> {

    companion object {
        /**
         * In screen points; the world is 256 points wide at zoom 0.
         */
        private const val MAX_DISTANCE_AT_ZOOM = 100.0
        private const val WORLD_WIDTH_AT_ZOOM_0 = 256.0
    }

    private val items = mutableListOf<T>()

    fun addItem(item: T) {
        synchronized(items) { items.add(item) }
    }

    fun getClusters(zoom: Float): Set<Cluster<T>> {
        // The half side of the square, as a fraction of the world's width.
        val span = MAX_DISTANCE_AT_ZOOM / WORLD_WIDTH_AT_ZOOM_0 / 2.0.pow(zoom.toDouble()) / 2
        val points = synchronized(items) { items.map { it to project(it.getPosition()) } }
        val grouped = HashSet<T>()
        val clusters = LinkedHashSet<Cluster<T>>()
        for ((centre, centrePoint) in points) {
            if (centre in grouped) continue
            val members = points.filter { (item, point) ->
                item !in grouped && abs(point.first - centrePoint.first) <= span &&
                    abs(point.second - centrePoint.second) <= span
            }.map { it.first }
            grouped.addAll(members)
            clusters.add(Cluster(centre.getPosition(), members))
        }
        return clusters
    }

    /**
     * Web Mercator: x and y from 0 to 1 across the world.
     */
    private fun project(latLng: LatLng): Pair<Double, Double> {
        val x = latLng.longitude / 360 + 0.5
        val sinLat = sin(latLng.latitude * PI / 180)
        val y = 0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)
        return x to y
    }
}
