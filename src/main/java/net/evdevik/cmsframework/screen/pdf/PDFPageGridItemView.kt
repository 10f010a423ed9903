/*
 * A vertical grid cell shows a PDF page thumbnail above its page number, on a HighlightDrawable
 * background whose highlight fades in and out. A single tap goes through the gesture detector to
 * turnEffect(true). This starts a linear 0→1 animation that onDraw steps once per frame, copying
 * its value into the drawable's highlightAlpha. onDraw keeps posting redraws until the animation
 * ends. When a fade-in ends and keepsHighlight is false, onDraw starts the fade-out, so a tap
 * gives a short flash. The adapter sets keepsHighlight and then calls updateHighlight to apply it.
 */
package net.evdevik.cmsframework.screen.pdf

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.support.v4.view.GestureDetectorCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.graphics.animation.Animation
import net.evdevik.cmsframework.graphics.animation.LinearAnimation
import net.evdevik.cmsframework.graphics.drawable.HighlightDrawable
import net.evdevik.cmsframework.util.font.Font
import net.evdevik.cmsframework.util.font.fontSize
import net.evdevik.cmsframework.util.time.VERY_SHORT_DELAY
import net.evdevik.cmsframework.view.cmsimage.CmsImageView

import org.jetbrains.anko.dip
import org.jetbrains.anko.gravity
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onTouch
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView

class PDFPageGridItemView(context: Context): _LinearLayout(context) {
    val pdfThumbImageView: CmsImageView
    val pdfPageNumberTextView: TextView

    /**
     * Holds the target the animation is heading to (0 or 1), not the alpha being drawn. turnEffect
     * uses it to avoid restarting a fade that already runs the requested way.
     */
    private var currentHighlightAlpha = 0f
    /**
     * Starts at 0 to 0, so there is nothing to fade until turnEffect resets it.
     */
    private val highlightAnimation = LinearAnimation(VERY_SHORT_DELAY, 0f, 0f)
    private val highlightBackground: HighlightDrawable
        get() = background as HighlightDrawable
    private val gestureDetector: GestureDetectorCompat

    /**
     * When true, the highlight stays full after fading in. When false, any fade-in is reversed
     * once it ends.
     */
    var keepsHighlight = false

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // Top padding is half the style's vertical padding, and the bottom gets half of that
        // again, with integer division. For example, 20px gives 10 on top and 5 at the bottom.
        val p = context.dip(context.getStyle().dipVerticalPadding) / 2
        setPadding(0, p, 0, p / 2)
        pdfThumbImageView = ankoView({ CmsImageView(it) }, 0) {
            type = CmsImageView.Type.PDF_THUMB
        }
        pdfPageNumberTextView = textView {
            lparams { width = wrapContent; height = wrapContent }
            typeface = context.getStyle().fontOpenSans.typeface
            textColor = Color.parseColor(context.getStyle().colorTextMain)
            fontSize(Font.BODY_SIZE)
        }
        background = HighlightDrawable {
            highlightColor = Color.parseColor(context.getStyle().colorHighlightDarken)
            highlightRippleColor = Color.parseColor(context.getStyle().colorHighlightRipple)
        }
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            // Only a completed single tap lights the cell. Scrolls and flings do not.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                turnEffect(true)
                return true
            }
        })
        // Taps trigger the highlight; the event still gets the default handling
        onTouch { v, event ->
            gestureDetector.onTouchEvent(event)
            // Returning super's result keeps the click listener from Holder firing.
            super.onTouchEvent(event)
        }
    }

    fun updateHighlight() {
        turnEffect(keepsHighlight)
    }

    /**
     * Only a 0→1 or 1→0 change restarts the animation. A repeated call just asks for a redraw.
     */
    private fun turnEffect(on: Boolean) {
        if (on && currentHighlightAlpha == 0f) {
            currentHighlightAlpha = 1f
            highlightAnimation.reset(0f, 1f)
        } else if (!on && currentHighlightAlpha == 1f) {
            currentHighlightAlpha = 0f
            highlightAnimation.reset(1f, 0f)
        }

        // A hidden or detached view would skip stepping in onDraw anyway.
        if (visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(this))
            postInvalidateOnAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // While hidden or detached, the animation is not polled. It is picked up again on a later
        // draw.
        if (visibility != View.VISIBLE || !ViewCompat.isAttachedToWindow(this))
            return

        var needsInvalidate = false

        val highlightResult = highlightAnimation.frame()
        if (highlightResult.state != Animation.State.ENDED) {
            highlightBackground.highlightAlpha = highlightResult.value

            needsInvalidate = true
        } else {
            // A fade-in that ended at 1 without keepsHighlight turns into a fade-out.
            if (highlightResult.value == 1f && !keepsHighlight)
                turnEffect(false)
        }

        if (needsInvalidate) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * The callback gets the holder's zero-based position.
     */
    class Holder(val view: PDFPageGridItemView, onClickCallback: (position: Int) -> Unit): RecyclerView.ViewHolder(view) {
        init {
            view.onClick {
                onClickCallback(position)
            }
        }
    }

}
