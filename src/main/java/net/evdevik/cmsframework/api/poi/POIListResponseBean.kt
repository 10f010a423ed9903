/*
 * Holds a categorised POI list with its map flag and marker priority, and each item may carry a
 * location.
 */
package net.evdevik.cmsframework.api.poi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import net.evdevik.cmsframework.api.ListWithCategoriesResponseBean
import net.evdevik.cmsframework.api.list.ItemListResponseBean

class POIListResponseBean : ListWithCategoriesResponseBean<POIListResponseBean.Item>() {

    var map: Boolean = false
    var markerPriority: Int = 0
    override var children: List<Item> = emptyList()

    class Item : ItemListResponseBean.Item() {

        // Stays -1 when the JSON omits priority.
        var priority: Int = -1
        var loc: Loc? = null
    }

    /**
     * Unknown keys in a location are ignored rather than failing deserialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Loc {
        var lat: Double = 0.toDouble()
        var lng: Double = 0.toDouble()
    }

}
