/*
 * A single POI response with an optional location, which stays null when absent.
 */
package net.evdevik.cmsframework.api.poi

import net.evdevik.cmsframework.api.SingleResponseBean

class POIResponseBean : SingleResponseBean() {
    var loc: POIListResponseBean.Loc? = null
}
