package net.evdevik.cmsframework.api

/**
 * Bean para parsear el resultado obtenido de cada endpoint
 */
open class SingleResponseBean : ResponseBean() {
    /**
     * Numeric fields start at 0 and text fields at "", so none is null.
     */
    var id : Int = 0
    var image : Int = 0
    var imageHeight : Int = 0
    var imageWidth : Int = 0
    var title : String = ""
    var content : String = ""
    var imagePath : String = ""
}
