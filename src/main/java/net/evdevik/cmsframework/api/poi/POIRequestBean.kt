/*
 * Requests the POI whose id fills the endpoint, e.g. /poi/9.
 */
package net.evdevik.cmsframework.api.poi

import net.evdevik.cmsframework.api.RequestBean

class POIRequestBean(poiId: Int) : RequestBean() {

    override val _endPoint: String = "/poi/$poiId"
}
