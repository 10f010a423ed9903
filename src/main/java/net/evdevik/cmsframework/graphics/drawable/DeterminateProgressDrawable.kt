/*
 * Draws a progress ring as a stroked arc that starts at the top and sweeps clockwise. Stroke width
 * and colour are shared companion values, read once when each paint is built after the setup
 * lambda runs. A positive size draws a centred square ring; otherwise the ring fits the bounds.
 */
package net.evdevik.cmsframework.graphics.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import net.evdevik.cmsframework.graphics.color.colorWithAlpha

class DeterminateProgressDrawable(setup: (DeterminateProgressDrawable.() -> Unit) = {}) : Drawable() {

    private val paint: Paint
    private val oval = RectF()

    var percentage = 0f
    var size = 0f

    companion object {
        var strokeWidth = 1f
        var strokeColor = Color.GRAY
    }

    init {
        this.setup()
        paint = Paint().apply {
            style = Paint.Style.STROKE
            color = strokeColor
            strokeWidth = DeterminateProgressDrawable.strokeWidth
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.color = paint.color.colorWithAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()

        if (size > 0) {
            val width = (bounds.right - bounds.left).toFloat()
            val height = (bounds.bottom - bounds.top).toFloat()
            val startLeft = bounds.left + (width - size) / 2
            val startTop = bounds.top + (height - size) / 2
            // A half-stroke inset keeps the stroke inside the size square: size 40 with stroke 4
            // gives an oval 36 wide.
            oval.set(startLeft + strokeWidth/2, startTop + strokeWidth/2, startLeft + size - strokeWidth/2, startTop + size - strokeWidth/2)
        } else {
            // This inset is a full stroke width, not half.
            oval.set(bounds.left + strokeWidth, bounds.top + strokeWidth, bounds.right - strokeWidth, bounds.bottom - strokeWidth)
        }
        val startAngle = 270f
        // percentage is a fraction here: 0.25 sweeps 90 degrees.
        val sweepAngle = 360f * percentage
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint)
    }
}
