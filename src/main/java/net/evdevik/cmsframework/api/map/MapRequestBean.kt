/*
 * Builds a request whose endpoint embeds the map id, e.g. /map/7.
 */
package net.evdevik.cmsframework.api.map

import net.evdevik.cmsframework.api.RequestBean

class MapRequestBean(mapId: Int) : RequestBean() {

    override val _endPoint: String = "/map/$mapId"
}
