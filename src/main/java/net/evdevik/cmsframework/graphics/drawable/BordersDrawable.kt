/*
 * Draws a solid line baselineHeight tall along the bottom of its bounds, and optionally another
 * along the top, both starting leftInsetWidth in from the left. The init lambda runs before the
 * paint is built, so baselineColor must be set there. Alpha and colour filters have no effect.
 */
package net.evdevik.cmsframework.graphics.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class BordersDrawable(init: (BordersDrawable.() -> Unit) = {}) : Drawable() {

    private val paint: Paint

    var baselineHeight = 0
    var baselineColor = 0
    var showsLineAtTop = false
    var leftInsetWidth = 0

    init {
        this.init()
        paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        paint.color = baselineColor
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun setAlpha(alpha: Int) {}

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()
        // Lines span from leftInsetWidth past the left edge to the right edge of the bounds; the
        // bottom one is baselineHeight tall at their lower edge.
        val top = bounds.bottom - baselineHeight
        val bottom = bounds.bottom
        val right = bounds.right
        val left = bounds.left + leftInsetWidth

        // The top line reuses baselineHeight, so both lines are the same thickness.
        if (showsLineAtTop) {
            canvas.drawRect(left.toFloat(), bounds.top.toFloat(), right.toFloat(), (bounds.top + baselineHeight).toFloat(), paint)
        }
        canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }
}
