/*
 * Requests one rendered page of a PDF resource as a JPEG file.
 */
package net.evdevik.cmsframework.api.image

import net.evdevik.cmsframework.util.twoDecimals

class ImagePdfRequestBean(resourceId : Int, page: Int, scale: Float, version : Int) : ImageRequestBean() {
    /**
     * The version rides in the v query parameter, so a new version gives a distinct URL: resource
     * 7, page 2, version 4 give "/pdf/7/page_2_<scale>_imgpdf?v=4".
     */
    override val _endPoint: String = "/pdf/$resourceId/page_${page}_${scale.twoDecimals()}_imgpdf?v=$version"
    /**
     * The temp name prefix ignores scale and version.
     */
    override val _tmpFile: String = "pdfR${resourceId}P${page}_"
    override val _extension: String = ".jpg"
    override val _wantsFile = true
}
