/*
 * Requests an image by path at a given width, height and scale.
 */
package net.evdevik.cmsframework.api.image

import net.evdevik.cmsframework.util.twoDecimals

open class MainImageRequestBean(path : String, width: Float, height: Float, scale: Float) : ImageRequestBean() {
    override val _endPoint: String = "/image/${width.twoDecimals()}/${height.twoDecimals()}/$scale/$path"
    /**
     * The temp name uses the current time in milliseconds, so instances created in different
     * milliseconds get different files.
     */
    override var _tmpFile: String = "image_${System.currentTimeMillis()}"
}
