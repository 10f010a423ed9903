package net.evdevik.cmsframework.api.image

import net.evdevik.cmsframework.api.RequestBean

abstract class ImageRequestBean : RequestBean() {
    abstract val _tmpFile: String //fichero donde ir bajando la imagen mientras se descarga
    /**
     * Defaults shared by all image requests: no extension, _wantsFile false, no indeterminate
     * indicator.
     */
    override val _showIndeterminateWhileLoading = false
    open val _extension: String = ""
    open val _wantsFile = false
}
