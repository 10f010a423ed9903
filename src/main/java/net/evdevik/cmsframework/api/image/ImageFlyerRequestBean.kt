/*
 * Requests a flyer's JPEG image by flyer id and class name, and asks for it as a file.
 */
package net.evdevik.cmsframework.api.image

class ImageFlyerRequestBean(flyerId : Int, className : String) : ImageRequestBean() {
    override val _endPoint: String = "/flyer/${flyerId}_$className.jpg"
    /**
     * The temp name prefix joins flyerId and className: 3 and "big" give "flyer3big_".
     */
    override val _tmpFile: String = "flyer$flyerId${className}_"
    override val _extension: String = ".jpg"
    override val _wantsFile = true
}
