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
        // Runs before the paint is built, so baselineColor set here takes effect; later changes to
        // it do not.
        this.init()
        paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        paint.color = baselineColor
    }

    override fun getOpacity() = PixelFormat.OPAQUE

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun setAlpha(alpha: Int) {}

    override fun draw(canvas: Canvas) {
        val bounds = canvas.clipBounds
        // Lines span from leftInsetWidth to the clip width; the bottom one is baselineHeight tall
        // at the clip's lower edge.
        val top = bounds.height() - baselineHeight
        val bottom = bounds.height()
        val right = bounds.width()

        if (showsLineAtTop) {
            canvas.drawRect(leftInsetWidth.toFloat(), 0f, right.toFloat(), baselineHeight.toFloat(), paint)
        }
        canvas.drawRect(leftInsetWidth.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }
}
