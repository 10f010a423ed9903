/*
 * The decoder keeps one piece of state: the file that init records once the image bounds read as
 * valid. decodeRegion, isReady and recycle read or clear that file under the instance's lock. So
 * init must succeed before any tile is asked for, and after recycle, decodeRegion throws until
 * init runs again.
 */
package net.evdevik.cmsframework.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder

import java.io.File
import java.io.IOException

import net.evdevik.cmsframework.util.graphic.bitmapFromFile
import net.evdevik.cmsframework.util.graphic.regionBitmapFromFile

/**
 * Decodes the tiles of an image file with BitmapRegionDecoder. init reads only the image size;
 * each tile is then decoded from the file at the sample size asked for.
 */
class SkiaImageRegionDecoder : ImageRegionDecoder {

    private var file: File? = null

    override fun init(context: Context, uri: Uri): Point {
        val imageFile = File(uri.path ?: "")
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        bitmapFromFile(imageFile, options)
        // With inJustDecodeBounds set, no pixels are decoded, so a width or height of zero or less
        // is the only sign that the file could not be read.
        if (options.outWidth <= 0 || options.outHeight <= 0) throw IOException("Image $imageFile could not be read.")
        synchronized(this) { file = imageFile }
        return Point(options.outWidth, options.outHeight)
    }

    @Synchronized
    override fun decodeRegion(sRect: Rect, sampleSize: Int): Bitmap {
        val imageFile = file ?: throw IllegalStateException("Decoder is not ready.")
        val options = BitmapFactory.Options()
        // A sample size of 4, for example, decodes a 400x400 region into a 100x100 bitmap.
        options.inSampleSize = sampleSize
        return regionBitmapFromFile(imageFile, sRect, options)
            ?: throw IOException("Region $sRect of $imageFile could not be decoded.")
    }

    @Synchronized
    override fun isReady() = file != null

    @Synchronized
    override fun recycle() {
        file = null
    }
}
