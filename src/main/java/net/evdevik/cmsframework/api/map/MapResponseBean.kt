/*
 * Holds a map's POI items, read from the JSON field data.
 */
package net.evdevik.cmsframework.api.map

import com.fasterxml.jackson.annotation.JsonProperty

import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.poi.POIListResponseBean

class MapResponseBean : ListResponseBean<POIListResponseBean.Item>() {
    /**
     * Stays an empty list when the data key is absent.
     */
    @JsonProperty("data")
    override var children: List<POIListResponseBean.Item> = emptyList()
}
