/*
 * A list row that shows an optional image on the left, a main text and an optional accessory on
 * the right, over a HighlightDrawable background whose highlight alpha is animated. Callers set
 * the properties and then call updateLayout, which applies them to the child views, the text
 * margins and the background, then calls updateHighlight. A single tap goes through the gesture
 * detector to turnEffect, which restarts the LinearAnimation and requests a frame. onDraw then
 * advances the animation on each frame and copies its value into the background until it ends.
 * Holder reports clicks on the row with the holder's position.
 */
package net.evdevik.cmsframework.view.itemlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.view.GestureDetectorCompat
import android.support.v4.view.ViewCompat
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.graphics.animation.Animation
import net.evdevik.cmsframework.graphics.animation.LinearAnimation
import net.evdevik.cmsframework.graphics.drawable.HighlightDrawable
import net.evdevik.cmsframework.graphics.drawable.StringDrawable
import net.evdevik.cmsframework.graphics.drawable.maskedBitmapWithDrawable
import net.evdevik.cmsframework.screen.ScreenBaseStyle
import net.evdevik.cmsframework.util.font.Font
import net.evdevik.cmsframework.util.font.fontSize
import net.evdevik.cmsframework.util.time.VERY_SHORT_DELAY
import net.evdevik.cmsframework.view.cmsimage.CmsImageView
import net.evdevik.cmsframework.view.toolbarbutton.STRING_ICON_DISCLOSURE
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onTouch
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko._RelativeLayout

class ItemView(context: Context, init: ItemView.() -> Unit = {}) : _RelativeLayout(context) {
    // None of these setters touches the child views, so a change shows only after updateLayout
    // runs.
    var mainText: CharSequence = ""
        set(value) {
            field = value
        }
    var imageType: CmsImageView.Type = CmsImageView.Type.NONE
        set(value) {
            field = value
        }
    var imageResourceId = 0
        set(value) {
            field = value
        }
    var imageString = ""
        set(value) {
            field = value
        }
    var keepsHighlight = true
        set(value) {
            field = value
        }
    var accessoryType = AccessoryType.NONE
        set(value) {
            field = value
        }

    // Holds the end value of the last animation started, 0 or 1, so turnEffect restarts the
    // animation only when the direction changes.
    private var currentHighlightAlpha = 0f
    // Read by updateHighlight, and only when keepsHighlight is true.
    var isHighlighted = false
    var showsLineAtTop = false

    enum class AccessoryType {
        NONE, DISCLOSURE, BULLET
    }

    // The cast throws if background is ever replaced by a drawable of another type.
    val highlightBackground: HighlightDrawable
        get() = background as HighlightDrawable

    private val mainTextView: TextView
    private val imageView: CmsImageView
    private val accessoryView: AccessoryView
    private val gestureDetector: GestureDetectorCompat

    private var highlightAnimation: LinearAnimation

    init {
        // Set before init runs, so the caller's init block can already reach highlightBackground.
        background = HighlightDrawable {
            highlightColor = Color.parseColor(context.getStyle().colorHighlight)
            highlightRippleColor = Color.parseColor(context.getStyle().colorHighlightRipple)
            bottomBorderColor = Color.parseColor(context.getStyle().colorHighlightBottomBorder)
            bottomBorderHeight = context.dip(context.getStyle().dipHighlightBottomBorderHeight)
            bottomBorderLeftInsetWidth = context.dip(context.getStyle().dipHorizontalPadding)
        }

        // Runs before the child views below are created and assigned, so it should set only the
        // plain properties.
        init()

        // The text view gets no layout rules, so it sits at the parent's top-left, and
        // updateLayout's margins keep it clear of the image and the accessory.
        mainTextView = textView {
            verticalPadding = context.dip(context.getStyle().dipVerticalPadding)
            typeface = context.getStyle().fontOpenSans.typeface
            textColor = Color.parseColor(context.getStyle().colorTextMain)
            fontSize(Font.ITEM_LIST_SIZE)
        }

        imageView = itemImage {
            lparams {
                leftMargin = context.dip(context.getStyle().dipHorizontalPadding)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }

        accessoryView = accessoryView {
            lparams {
                width = context.dip(context.getStyle().sizeAccessory.widthDpi)
                height = context.dip(context.getStyle().sizeAccessory.heightDpi)
                rightMargin = context.dip(context.getStyle().dipHorizontalPadding)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }

        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                turnEffect(true)
                return true
            }
        })
        // Feeds the detector first, then returns the base touch handling, which lets the click
        // listener set in Holder still fire.
        onTouch { view, motionEvent ->
            gestureDetector.onTouchEvent(motionEvent)
            return@onTouch super.onTouchEvent(motionEvent)
        }

        // Both end values start at 0, and turnEffect later resets them to 0→1 or 1→0.
        highlightAnimation = LinearAnimation(VERY_SHORT_DELAY, 0f, 0f)
    }

    class Holder(view: ItemView, onClickCallback: (position: Int) -> Unit) : ItemListView.ViewHolder(view) {
        val container = view

        init {
            // position is read when the click happens, not when the Holder is built.
            container.onClick { onClickCallback(position) }
        }
    }

    fun updateLayout() {
        when (imageType) {
            CmsImageView.Type.ICON, CmsImageView.Type.THUMB -> {
                imageView.type = imageType
                imageView.imageResourceId = imageResourceId
                imageView.reset()
                imageView.visibility = VISIBLE
            }
            CmsImageView.Type.STRING_ICON, CmsImageView.Type.BADGE_ICON -> {
                imageView.type = imageType
                imageView.imageString = imageString
                imageView.reset()
                imageView.visibility = VISIBLE
            }
            else -> imageView.visibility = GONE
        }

        val imageSize = when (imageType) {
            CmsImageView.Type.ICON, CmsImageView.Type.STRING_ICON, CmsImageView.Type.BADGE_ICON -> context.getStyle().sizeIcon
            CmsImageView.Type.THUMB -> context.getStyle().sizeThumb
            else -> ScreenBaseStyle.Size(0, 0)
        }
        // A width of 0 means no image, so no extra padding is reserved. For example, with 16 dp
        // padding and a 32 dp icon, imageSpace is 48 and highlightMargin is 64 dp.
        val imageSpace = imageSize.widthDpi.let {
            when (it) {
                0 -> 0
                else -> context.getStyle().dipHorizontalPadding + it
            }
        }
        val highlightMargin = context.getStyle().dipHorizontalPadding + imageSpace

        // The right margin with a 24 dp accessory and 16 dp padding is 16 + 24 + 16 = 56 dp. All
        // these values are dp until dip converts them.
        val margin = context.getStyle().dipHorizontalPadding + when (accessoryType) {
            AccessoryType.NONE -> 0
            else -> context.getStyle().sizeAccessory.widthDpi + context.getStyle().dipHorizontalPadding
        }

        mainTextView.text = mainText
        (mainTextView.layoutParams as RelativeLayout.LayoutParams).setMargins(context.dip(highlightMargin), 0, context.dip(margin), 0)

        if (accessoryType == AccessoryType.NONE) {
            accessoryView.visibility = View.GONE
        } else {
            // NONE is handled above, so the else branch here is reached only by BULLET.
            val accessoryTypeDrawable: Drawable = when (accessoryType) {
                AccessoryType.DISCLOSURE -> StringDrawable(STRING_ICON_DISCLOSURE) {
                    color = context.getStyle().colorIcon
                    typeface = context.getStyle().fontAwesome.typeface
                }
                else -> context.maskedBitmapWithDrawable(R.drawable.accessory_type_bullet, context.getStyle().colorBullet)
            }
            accessoryView.backgroundDrawable = accessoryTypeDrawable
            accessoryView.visibility = View.VISIBLE
        }

        // Starts the bottom border at the same x as the text, so the line runs under the text but
        // not under the image.
        highlightBackground.bottomBorderLeftInsetWidth = context.dip(highlightMargin)
        highlightBackground.updateShowsLineAtTop(showsLineAtTop)

        // Reapplies the highlight after a rebind, so a recycled row reflects isHighlighted.
        updateHighlight()
    }

    fun updateHighlight() {
        // When keepsHighlight is false, the highlight is only the brief tap flash and
        // isHighlighted is ignored.
        if (keepsHighlight) {
            turnEffect(isHighlighted)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The animation advances only while the row is visible and attached, because frames are
        // produced only by drawing.
        if (visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(this)) {
            var keepOn = false
            highlightAnimation.frame().run {
                if (state != Animation.State.ENDED) {
                    highlightBackground.highlightAlpha = value
                    keepOn = true
                } else if (value == 1f && !keepsHighlight) {
                    turnEffect(false)
                }
            }

            // Keeps requesting frames until the animation reports ENDED.
            if (keepOn) {
                postInvalidateOnAnimation()
            }
        }
    }

    private fun turnEffect(on: Boolean) {
        // Repeated calls in the same direction do nothing. For example, turnEffect(true) twice
        // starts a single 0→1 fade, and only turnEffect(false) afterwards starts the 1→0 fade.
        if (on && currentHighlightAlpha == 0f) {
            currentHighlightAlpha = 1f
            highlightAnimation.reset(0f, 1f)
        } else if (!on && currentHighlightAlpha == 1f) {
            currentHighlightAlpha = 0f
            highlightAnimation.reset(1f, 0f)
        }

        // When the row is hidden or detached, the animation is reset but not advanced until the
        // next draw.
        if (visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(this)) {
            postInvalidateOnAnimation()
        }
    }

    companion object {
        /**
         * The dollar sign is escaped, so position 3 gives
         * "net.evdevik.cmsframework.view.ItemView$3".
         */
        fun tagForPosition(position: Int) = "net.evdevik.cmsframework.view.ItemView\$$position"
    }
}
