/*
 * Draws a fixed string centred in its bounds and scaled to fill 92% of the tighter dimension. The
 * typeface and the colour string are read once, after the setup lambda, to build the paint, so
 * later changes to them have no effect. Each draw measures the text again against the current
 * bounds.
 */
package net.evdevik.cmsframework.graphics.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import net.evdevik.cmsframework.graphics.color.colorWithAlpha

class StringDrawable(
    private val text: String,
    setup: StringDrawable.() -> Unit = {}
) : Drawable() {

    companion object {
        private const val TEST_SIZE = 612f
        private const val FILL_PERCENT = 0.92f
    }

    var typeface: Typeface? = null
    // Parsed with Color.parseColor at construction, which throws IllegalArgumentException for a
    // string it does not recognise.
    var color: String = "#fff612"

    private val paint: Paint

    init {
        setup(this)
        paint = Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = this@StringDrawable.typeface
            color = Color.parseColor(this@StringDrawable.color)
            isLinearText = true
        }
    }

    override fun draw(canvas: Canvas) {
        // Sized and centred to the drawable's bounds, not to the whole canvas.
        val width = getBounds().width()
        val height = getBounds().height()

        val bounds = Rect()
        // Text bounds scale linearly with text size, so one measurement at a large reference size
        // gives the size needed for any target.
        paint.textSize = TEST_SIZE
        paint.getTextBounds(text, 0, text.length, bounds)

        val targetSizeHeight = (TEST_SIZE * height * FILL_PERCENT / bounds.height())
        val targetSizeWidth = (TEST_SIZE * width * FILL_PERCENT / bounds.width())

        // For example, with bounds 200 by 100 and text measuring 1224 by 400 at size 612, the
        // height allows 140.76 and the width 92, so 92 is used.
        paint.textSize = minOf(targetSizeHeight, targetSizeWidth)

        // ascent is negative, so subtracting half of its sum with descent puts the midpoint
        // between ascent and descent on the centre line.
        val yPos = getBounds().exactCenterY() - ((paint.descent() + paint.ascent()) / 2)

        canvas.drawText(text, getBounds().exactCenterX(), yPos, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.color = paint.color.colorWithAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
