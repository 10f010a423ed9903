/*
 * Requests a thumbnail of a resource at a given width, height and scale.
 */
package net.evdevik.cmsframework.api.image

import net.evdevik.cmsframework.util.twoDecimals

class ThumbRequestBean(resourceId : Int, width: Float, height: Float, scale: Float) : ImageRequestBean() {
    override val _endPoint: String = "/thumb/${width.twoDecimals()}/${height.twoDecimals()}/$scale/$resourceId"
    /**
     * The temp name depends only on resourceId, so thumbs of one resource at different sizes share
     * it.
     */
    override var _tmpFile: String = "image_$resourceId"
}
