/*
 * Draws one ring arc of fixed length whose opening is rotated by gapAngle. On every draw it
 * recomputes the arc's rectangle from the current bounds. Its stroke colour, and a quarter of the
 * stroke width, come from DeterminateProgressDrawable. The paint is built after the setup lambda,
 * so setup can affect only size and gapAngle.
 */
package net.evdevik.cmsframework.graphics.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import net.evdevik.cmsframework.graphics.color.colorWithAlpha

class IndeterminateProgressDrawable(setup: (IndeterminateProgressDrawable.() -> Unit) = {}) : Drawable() {
    var size: Float = 0f
    private val oval: RectF = RectF()
    var gapAngle: Float = 0f

    private val paint: Paint

    init {
        setup(this)

        paint = Paint().apply {
            style = Paint.Style.STROKE
            color = DeterminateProgressDrawable.strokeColor
            strokeWidth = DeterminateProgressDrawable.strokeWidth / 4f
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()

        // With a size set, the arc's square is centred in the bounds and inset by half the
        // stroke, so the stroke stays inside that square. Otherwise it fills the bounds, inset by
        // a full stroke width.
        if (size > 0f) {
            val width = (bounds.right - bounds.left).toFloat()
            val height = (bounds.bottom - bounds.top).toFloat()

            // For example, with bounds 100 by 60 at the origin, size 40 and stroke 4, the offsets
            // are 30 and 10, giving an oval from (32, 12) to (68, 48).
            val xOffset = bounds.left + (width - size) / 2f
            val yOffset = bounds.top + (height - size) / 2f

            oval.set(xOffset + (paint.strokeWidth / 2),
                    yOffset + (paint.strokeWidth / 2),
                    xOffset + size - (paint.strokeWidth / 2),
                    yOffset + size - (paint.strokeWidth / 2))
        } else {
            oval.set(bounds.left + paint.strokeWidth,
                    bounds.top + paint.strokeWidth,
                    bounds.right - paint.strokeWidth,
                    bounds.bottom - paint.strokeWidth)
        }

        val degrees = 270f
        // This reduces to gapAngle + 180. Canvas angles run clockwise from 3 o'clock, so gapAngle
        // 0 starts the arc at 9 o'clock.
        val startAngle = gapAngle - 90f + degrees
        // The arc covers 230.4 degrees and leaves 129.6 open. Starting from 180, it ends at 410.4,
        // which is 50.4 degrees.
        val sweepAngle: Float = 360f - 129.6f
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint)
    }

    override fun setAlpha(alpha: Int) {
        // Alpha is applied by rewriting the paint colour through colorWithAlpha; there is no
        // separate alpha field.
        paint.color = paint.color.colorWithAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
