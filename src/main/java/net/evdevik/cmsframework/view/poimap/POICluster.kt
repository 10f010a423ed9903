/*
 * Wraps a POI list item as a ClusterItem for marker clustering, building its LatLng once from the
 * item's loc at construction.
 */
package net.evdevik.cmsframework.view.poimap

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

import net.evdevik.cmsframework.api.poi.POIListResponseBean

class POICluster(val poi: POIListResponseBean.Item) : ClusterItem {
    val latLng: LatLng

    override fun getPosition(): LatLng = latLng

    init {
        // loc must be a POIListResponseBean.Loc; a null or other value makes the constructor
        // throw.
        val lat = (poi.loc as POIListResponseBean.Loc).lat
        val lng = (poi.loc as POIListResponseBean.Loc).lng
        latLng = LatLng(lat, lng)
    }
}
