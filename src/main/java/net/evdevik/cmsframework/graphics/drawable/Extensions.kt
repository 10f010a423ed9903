/*
 * Recolours a bitmap resource by copying it into a new ARGB bitmap and painting the parsed colour
 * over it with SRC_ATOP. The colour shows only where the source has pixels, and the source's alpha
 * is kept.
 */
package net.evdevik.cmsframework.graphics.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat

fun Context.maskedBitmapWithDrawable(resourceId: Int, color: String): BitmapDrawable {
    // The cast throws if the resource is not a BitmapDrawable.
    val mask = ContextCompat.getDrawable(this, resourceId) as BitmapDrawable
    val maskBitmap = mask.bitmap
    val width = maskBitmap.width
    val height = maskBitmap.height
    val outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(outBitmap)
    canvas.drawBitmap(maskBitmap, 0f, 0f, null)

    val paint = Paint()
    paint.color = Color.parseColor(color)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

    return BitmapDrawable(this.resources, outBitmap)
}
