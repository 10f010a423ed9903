// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry serves: only the members this project calls.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/**
 * A marker's image.
 */
class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {

    /**
     * Takes a copy, so the caller may draw on its bitmap again for the next marker.
     */
    @JvmStatic
    fun fromBitmap(image: Bitmap): BitmapDescriptor =
        BitmapDescriptor(image.copy(image.config ?: Bitmap.Config.ARGB_8888, false))
}
