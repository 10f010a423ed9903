// Stand-in for the marker clustering of android-maps-utils (com.google.maps.android.clustering): the served one needs the
// maps API that no registry serves. Only the members this project calls.
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

/**
 * Items close to each other at the current zoom, shown at one position.
 */
class Cluster<T : ClusterItem>(val position: LatLng, val items: List<T>) {
    val size: Int
        get() = items.size
}
