/*
 * Draws text centred on a filled circle and scales the text to a fixed share of the drawable's
 * bounds. The setup lambda runs before the paints are built, so the typeface and colour strings
 * set there take effect, while later changes to them do not. Colours are parsed from hex strings.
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

class BadgeDrawable(private val text: String, setup: (BadgeDrawable.() -> Unit) = {}) : Drawable() {

    private val textPaint: Paint
    private val backgroundPaint: Paint

    var typeface: Typeface? = null
    var textColor = "#333333"
    var backgroundColor = "#fff612"

    companion object {
        private var TEST_SIZE = 612f
        private var FILL_PERCENT = 0.48f
    }

    init {
        setup(this)

        // print text
        textPaint = Paint()
        typeface?.let {
            textPaint.typeface = it
        }
        textPaint.color = Color.parseColor(textColor)
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isLinearText = true

        // circle background
        backgroundPaint = Paint()
        backgroundPaint.color = Color.parseColor(backgroundColor)
    }

    override fun setAlpha(alpha: Int) {
        // Alpha changes only the text colour; the circle keeps its own.
        textPaint.color = textPaint.color.colorWithAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun draw(canvas: Canvas) {
        // Sized and centred to the drawable's bounds, not to the whole canvas.
        val width = getBounds().width()
        val height = getBounds().height()
        val centerX = getBounds().exactCenterX()
        val centerY = getBounds().exactCenterY()

        // find the desired text size
        val bounds = Rect()
        canvas.drawCircle(centerX, centerY, width/2f, backgroundPaint)
        textPaint.textSize = TEST_SIZE
        textPaint.getTextBounds(text, 0, text.length, bounds)
        // Text is measured at a large reference size and scaled linearly. With 100x100 bounds and
        // a measured 300x400 box, the size is min(612*48/400, 612*48/300) = 73.44, so the taller
        // side fills 48 px.
        textPaint.textSize = Math.min(TEST_SIZE * height * FILL_PERCENT / bounds.height(), TEST_SIZE * width * FILL_PERCENT / bounds.width())

        // Shifting by half of descent plus ascent puts the text's vertical middle on centerY.
        canvas.drawText(text, centerX, centerY - (textPaint.descent() + textPaint.ascent())/2, textPaint)
    }
}
