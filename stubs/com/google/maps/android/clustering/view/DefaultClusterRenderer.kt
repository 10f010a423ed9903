// Stand-in for the marker clustering of android-maps-utils (com.google.maps.android.clustering.view): the served one needs
// the maps API that no registry serves. Only the members this project calls.
package com.google.maps.android.clustering.view

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

/**
 * Puts the clusters on the map: one marker for a cluster that shouldRenderAsCluster, else one
 * marker for each of its items; subclasses fill in the markers' options. Each render replaces the
 * previous markers.
 */
open class DefaultClusterRenderer<T : ClusterItem>(
    context: Context,
    private val map: GoogleMap,
    clusterManager: ClusterManager<T>
) {

    companion object {
        private const val MIN_CLUSTER_SIZE = 4
    }

    internal val markerItems = HashMap<Marker, T>()
    internal val markerClusters = HashMap<Marker, Cluster<T>>()

    open fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean = cluster.size >= MIN_CLUSTER_SIZE

    open fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions) {}

    open fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions) {}

    /**
     * The item shown by one of this renderer's single markers.
     */
    fun getClusterItem(marker: Marker): T = markerItems.getValue(marker)

    internal fun render(clusters: Set<Cluster<T>>) {
        (markerItems.keys + markerClusters.keys).forEach { it.remove() }
        markerItems.clear()
        markerClusters.clear()
        for (cluster in clusters) {
            if (shouldRenderAsCluster(cluster)) {
                val options = MarkerOptions().position(cluster.position)
                onBeforeClusterRendered(cluster, options)
                markerClusters[map.addMarker(options)] = cluster
            } else {
                for (item in cluster.items) {
                    val options = MarkerOptions().position(item.getPosition())
                    onBeforeClusterItemRendered(item, options)
                    markerItems[map.addMarker(options)] = item
                }
            }
        }
    }
}
