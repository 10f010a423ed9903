/*
 * Requests a PDF page thumbnail by path, sized by width, height and scale.
 */
package net.evdevik.cmsframework.api.image

import net.evdevik.cmsframework.util.twoDecimals

class PDFPageThumbRequestBean(path : String, width: Float, height: Float, scale: Float) : ImageRequestBean() {
    override val _endPoint: String = "/pdf_thumb/${width.twoDecimals()}/${height.twoDecimals()}/$scale/$path"
    /**
     * The temp name is time-based, so instances made in different milliseconds do not share a
     * file.
     */
    override var _tmpFile: String = "pdf_thumb_${System.currentTimeMillis()}"
}
