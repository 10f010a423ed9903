/*
 * Requests a POI list by id at /poi_list/{id}, and subclasses may override the endpoint.
 */
package net.evdevik.cmsframework.api.poi

import net.evdevik.cmsframework.api.RequestBean

open class POIListRequestBean(listId: Int) : RequestBean() {

    override val _endPoint: String = "/poi_list/$listId"
}
