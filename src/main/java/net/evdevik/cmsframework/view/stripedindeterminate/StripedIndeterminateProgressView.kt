/*
 * Draws an indeterminate progress strip: a horizontal gradient under diagonal stripes that scroll
 * sideways. show and hide just flip shown and animate y, sliding the view up until its bottom
 * meets parentBottom or down until its top sits there. The animator listener sets running when a
 * slide starts and keeps it at the end only while shown. onDraw redraws itself each frame only
 * while running and attached.
 */
package net.evdevik.cmsframework.view.stripedindeterminate

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import net.evdevik.cmsframework.getStyle
import org.jetbrains.anko.dip

class StripedIndeterminateProgressView(context: Context) : View(context) {
    var beginColor: Int = Color.WHITE
    var endColor: Int = Color.GRAY
    val presenter = StripedIndeterminatePresenter(this)
    private var viewIsAttached = false

    private val topOffset = context.dip(10).toFloat()
    private val barWidth = context.dip(8).toFloat()

    /**
     * Lays the view out in its hidden place, with its top at the new value, then slides it back up
     * if it is shown.
     */
    var parentBottom: Int = 0
        set(value) {
            field = value
            layout(left, field, right, field + height)
            doShow()
        }

    private var running: Boolean = false
    private var lastWidth = 0f
    private var startX = 0f

    private lateinit var stripesBitmap: Bitmap
    private var shown = false

    private lateinit var gradientBitmap: Bitmap

    init {
        animate().duration = context.getStyle().msStandardAnimation.toLong()
        animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                running = true
                invalidate()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Once a hide slide ends, shown is false, so the frame loop stops.
                running = shown
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewIsAttached = true
    }

    override fun onDetachedFromWindow() {
        viewIsAttached = false
        super.onDetachedFromWindow()
    }

    fun show() {
        if (!shown) {
            shown = true
            doShow()
        }
    }

    private fun doShow() {
        // Until parentBottom is set above zero there is no target, so show only records the flag.
        if (shown && parentBottom > 0)
            animate().y((parentBottom - height).toFloat())
    }

    fun hide() {
        if (shown) {
            shown = false
            animate().y(parentBottom.toFloat())
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (running && viewIsAttached) {
            val rect = canvas.clipBounds
            val width = rect.width().toFloat()
            val height = rect.height().toFloat()
            if (width == 0f) return ;
            // Bitmaps are rebuilt only when the clip width or height changes.
            if (lastWidth != width || gradientBitmap.height != height.toInt()) {
                lastWidth = width

                // Extra topOffset + barWidth columns leave room to shift the source window; at
                // density 1 with a 300 px clip this is 8 + 300 + 10 = 318.
                val stripesBitmapWidth = barWidth + width + topOffset
                stripesBitmap = Bitmap.createBitmap(stripesBitmapWidth.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
                val stripesCanvas = Canvas(stripesBitmap)
                val stripePaint = Paint()
                stripePaint.isAntiAlias = true
                stripePaint.color = Color.parseColor("#28ffffff")
                stripePaint.style = Paint.Style.STROKE

                var x = 0f
                // Each band is barWidth hairline diagonals, each rising topOffset to the right,
                // followed by a gap of barWidth; at density 1 bands start at x = 0, 16, 32.
                while (x < stripesBitmapWidth) {
                    var linesToFill = 0f
                    while (linesToFill < barWidth) {
                        stripesCanvas.drawLine(x + linesToFill, height, (x + linesToFill) + topOffset, 0f, stripePaint)
                        linesToFill++
                    }
                    x += barWidth * 2f
                }

                gradientBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.RGB_565)
                val gradientCanvas = Canvas(gradientBitmap)
                val gradientPaint = Paint()
                gradientPaint.shader = LinearGradient(0f, 0f, width, 0f, beginColor, endColor, Shader.TileMode.CLAMP)
                gradientCanvas.drawPaint(gradientPaint)
            }

            stripesSourceRect.set(startX.toInt(), 0, (startX + width).toInt(), height.toInt())
            canvas.drawBitmap(gradientBitmap, 0f, 0f, null)
            // The width-wide window at startX maps one to one onto the clip rect.
            canvas.drawBitmap(stripesBitmap, stripesSourceRect, rect, null)
            // Advances 1.6 px per frame and wraps at topOffset + barWidth - 2; at density 1 that
            // is 16, reached after about 10 frames.
            startX += 1.6f
            if (startX >= (topOffset + barWidth) - 2) startX = 0f

            // Schedules the next frame, so the loop runs until running or attachment ends.
            postInvalidateOnAnimation()
        }
    }

    private val stripesSourceRect = Rect()
}
