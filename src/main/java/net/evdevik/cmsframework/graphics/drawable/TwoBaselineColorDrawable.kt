/*
 * Paints a solid background over its whole bounds and, along the bottom edge, a strip
 * baselineHeight pixels tall that is split at the horizontal center into a left-colored half and a
 * right-colored half. The three colors are parsed once, at construction, into fill paints. draw
 * reads the current bounds on every call, so the strip follows any later setBounds.
 */
package net.evdevik.cmsframework.graphics.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class TwoBaselineColorDrawable(
    leftColor: String,
    rightColor: String,
    bgColor: String,
    baselineHeightPx: Int
) : Drawable() {
    private val bgPaint = Paint()
    private val leftPaint = Paint()
    private val rightPaint = Paint()
    private val baselineHeight = baselineHeightPx

    init {
        leftPaint.style = Paint.Style.FILL
        leftPaint.isAntiAlias = true
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // color fails when the drawable is constructed rather than when it is drawn.
        leftPaint.color = Color.parseColor(leftColor)
        rightPaint.style = Paint.Style.FILL
        rightPaint.isAntiAlias = true
        rightPaint.color = Color.parseColor(rightColor)
        bgPaint.style = Paint.Style.FILL
        bgPaint.color = Color.parseColor(bgColor)
    }

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()
        // Bands sit at the bottom of the drawable's bounds. With bounds 200x50 at the origin and
        // baseline 4, they span y 46 to 50 and split at x 100.
        val top = bounds.bottom.toFloat() - baselineHeight
        val bottom = bounds.bottom.toFloat()
        val left = bounds.exactCenterX()
        // The background goes first so that both bands paint over its bottom strip.
        canvas.drawRect(bounds, bgPaint)
        canvas.drawRect(bounds.left.toFloat(), top, left, bottom, leftPaint)
        canvas.drawRect(left, top, bounds.right.toFloat(), bottom, rightPaint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

}
