/*
 * Appends comma-joined category ids to the list endpoint, e.g. /poi_list/4/1,2.
 */
package net.evdevik.cmsframework.api.poi

class POIListWithFiltersRequestBean(listId: Int, categories: List<Int>) : POIListRequestBean(listId) {

    override val _endPoint: String = "/poi_list/$listId/${categories.joinToString(",")}"
}
