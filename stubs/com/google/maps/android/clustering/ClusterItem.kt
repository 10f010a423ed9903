// Stand-in for the marker clustering of android-maps-utils (com.google.maps.android.clustering): the served one needs the
// maps API that no registry serves, and wants a getTitle() that POICluster lacks. Only the members this project calls.
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

/**
 * An item that ClusterManager places on the map, alone or in a cluster.
 */
interface ClusterItem {
    fun getPosition(): LatLng
}
