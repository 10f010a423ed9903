package net.evdevik.cmsframework.graphics

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder

import java.io.File
import java.io.IOException

import net.evdevik.cmsframework.util.graphic.bitmapFromFile

/**
 * Decodes a whole image file (a file URI, as ImageSource.uri makes from a path) with
 * BitmapFactory. SubsamplingScaleImageView creates it through its public no-arg constructor.
 */
class SkiaImageDecoder : ImageDecoder {

    override fun decode(context: Context, uri: Uri): Bitmap {
        val file = File(uri.path ?: "")
        return bitmapFromFile(file) ?: throw IOException("Image $file could not be decoded.")
    }
}
