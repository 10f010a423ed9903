/*
 * Describes an icon download whose endpoint encodes the size, scale, resource and colour.
 */
package net.evdevik.cmsframework.api.image

import net.evdevik.cmsframework.util.twoDecimals

class IconRequestBean(resourceId: Int,
                      hex: String,
                      width: Float,
                      height: Float,
                      scale: Float) : ImageRequestBean() {
    /**
     * Width and height go through twoDecimals but scale does not; each "#" in hex becomes "_", so
     * "#FF0000" is appended as "_FF0000" right after resourceId.
     */
    override val _endPoint: String = "/icon/${width.twoDecimals()}/${height.twoDecimals()}/$scale/$resourceId${hex.replace("#","_")}"
    /**
     * The temp name depends only on resourceId, so icons of one resource in other colours or sizes
     * share it.
     */
    override var _tmpFile: String = "icon_$resourceId"
}
