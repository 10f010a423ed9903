/*
 * A custom Android view that sizes itself from its Type, requests an image of that pixel size
 * through IMAGE, and shows a progress ring that fades into the loaded bitmap. onMeasure works out
 * the pixel size; when no request has started for it, or the size has changed, onMeasure aborts
 * the old operation and calls fetchImage. fetchImage either sets a text or badge drawable at once,
 * or builds an ImageWithProgressDrawable and a drawTask closure that onDraw runs each frame. The
 * request callbacks write progress and the bitmap into state that the closure also reads. reset
 * clears the halt flag and requests layout so the next measure fetches again.
 */
package net.evdevik.cmsframework.view.cmsimage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewCompat
import android.view.View

import net.evdevik.cmsframework.environment
import net.evdevik.cmsframework.style
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.IMAGE
import net.evdevik.cmsframework.api.image.IconRequestBean
import net.evdevik.cmsframework.api.image.ImageRequestBean
import net.evdevik.cmsframework.api.image.MainImageRequestBean
import net.evdevik.cmsframework.api.image.PDFPageThumbRequestBean
import net.evdevik.cmsframework.api.image.ThumbRequestBean
import net.evdevik.cmsframework.graphics.animation.Animation
import net.evdevik.cmsframework.graphics.animation.LinearAnimation
import net.evdevik.cmsframework.graphics.drawable.BadgeDrawable
import net.evdevik.cmsframework.graphics.drawable.ImageWithProgressDrawable
import net.evdevik.cmsframework.graphics.drawable.StringDrawable
import net.evdevik.cmsframework.screen.ScreenBaseStyle
import net.evdevik.cmsframework.util.time.A_SECOND_DELAY
import net.evdevik.cmsframework.util.time.VERY_SHORT_DELAY

import org.jetbrains.anko.dip

/**
 * setup runs inside init, so properties it sets, such as type, imagePath and imageSize, are in
 * place before the first measure.
 */
open class CmsImageView(context: Context, setup: CmsImageView.() -> Unit = {}) : View(context) {
    // image request stuff
    enum class Type {
        /**
         * NONE keeps default View measuring and fetches nothing; STRING_ICON and BADGE_ICON are
         * drawn from imageString without a request.
         */
        NONE, ICON, STRING_ICON, BADGE_ICON, THUMB, PDF_THUMB, MAIN
    }
    // drawTask moves through these stages in order; the bitmap callback can jump straight to FADE.
    private enum class AnimationLogic { WAIT, PROGRESS, FADE, COMPLETE }
    var type = Type.NONE
    // Used by the ICON and THUMB request beans; MAIN and PDF_THUMB use imagePath instead.
    var imageResourceId = 0
    var imageString = ""
    // image path
    var imagePath = ""
    // required size
    var imageSize: ScreenBaseStyle.Size = ScreenBaseStyle.Size(0, 0)

    // Kept so a new size or reset can abort the request still in flight.
    private var currentHttpOperation: HttpOperation? = null
    // Run by onDraw on every frame; it is an empty lambda whenever no loading animation is active.
    private var drawTask: () -> Unit

    // Size the last request was made for, which onMeasure compares against the new size.
    private var lastPxWidth = 0
    private var lastPxHeight = 0
    private var pxWidth = 0
    private var pxHeight = 0
    // Set by fetchImage once it runs for the current size, so remeasures at the same size do not
    // fetch again.
    private var halt = false

    init {
        setup()
        drawTask = { }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(type == Type.NONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // full width
            if(type == Type.MAIN) {
                pxWidth = MeasureSpec.getSize(widthMeasureSpec)
                // Fills the given width and keeps imageSize's ratio, e.g. width 1080 with 320x180
                // gives 1080*180/320 = 607 after integer division; widthDpi must not be zero here.
                pxHeight = (pxWidth * imageSize.heightDpi / imageSize.widthDpi)
            } else if (type == Type.PDF_THUMB) {
                pxWidth = context.dip(imageSize.widthDpi)
                pxHeight = context.dip(imageSize.heightDpi)
            }
            // icon or thumbnail size
            else {
                // For every type other than MAIN and PDF_THUMB, imageSize is replaced by the
                // style's thumb or icon size.
                imageSize = when (type) { Type.THUMB -> context.style.sizeThumb; else -> context.style.sizeIcon }
                pxWidth = context.dip(imageSize.widthDpi)
                pxHeight = context.dip(imageSize.heightDpi)
            }
            // The measure specs' limits are not applied; the view always takes the computed size.
            setMeasuredDimension(pxWidth, pxHeight)

            // update image size and relaunch request
            if(!halt || pxWidth != lastPxWidth || pxHeight != lastPxHeight) {
                lastPxWidth = pxWidth
                lastPxHeight = pxHeight
                // Cleared so that fetchImage does not return early.
                halt = false
                // A request for the old size would otherwise still call back.
                currentHttpOperation?.abort()
                fetchImage ()
            }
        }
    }

    private fun fetchImage () {
        if(halt) {
            return
        } else {
            halt = true
        }

        if(type == Type.NONE) {
            return ;
        } else if(type == Type.STRING_ICON) {
            // The text drawable is shown at once, with no request and no animation.
            background = StringDrawable(imageString) {
                color = context.style.colorIcon
                typeface = context.style.fontAwesome.typeface
            }
            return;
        } else if(type == Type.BADGE_ICON) {
            background = BadgeDrawable(imageString) {
                textColor = context.style.colorNotificationBadgeText
                backgroundColor = context.style.colorNotificationBadgeBackground
                typeface = context.style.fontOpenSans.typeface
            }
            return;
        }

        // animation logic -------------------------------------------------------------------------
        val image = ImageWithProgressDrawable {
            // MAIN gets the big progress ring, every other type the small one.
            val progressSize = when(type) {
                Type.MAIN -> context.dip(context.style.dipProgressSizeBig)
                else -> context.dip(context.style.dipProgressSizeSmall)
            }
            this.progressSize = progressSize.toFloat()
            val bgColor = when(type) {
                Type.MAIN -> Color.parseColor(context.style.colorLightGrey)
                Type.PDF_THUMB -> Color.WHITE
                else -> Color.TRANSPARENT
            }
            this.backgroundColor = bgColor
        }
        // This state is local to each fetch and is shared only by this fetch's drawTask and its
        // callbacks.
        var animationLogic = AnimationLogic.WAIT
        var currentProgress = 0.0f
        // Tweens from the shown progress to the latest reported value; the progress callback
        // resets it.
        var updateAnimation = LinearAnimation(VERY_SHORT_DELAY, 0.0f, 0.0f)
        // Drives indeterminateGapAngle across 0 to 359 until the animation completes.
        var sweepAnimation = LinearAnimation(A_SECOND_DELAY, 0.0f, 359.0f, true)
        // Fade values run from 0 to 255 and are stored in image.fade as integers.
        var fadeAnimation = LinearAnimation(VERY_SHORT_DELAY, 0.0f, 255.0f)
        var elapsedAnimationTime = 0.0f
        var gotFirstProgress = false
        drawTask = {
            val view = this@CmsImageView
            if(view.visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(view)) {
                if(animationLogic == AnimationLogic.WAIT) {
                    // refreshRate is added once per drawn frame until the total passes 0.216, so
                    // loads that finish sooner never show the progress drawable.
                    if (elapsedAnimationTime > 0.216f) {
                        // enough time wait for the image... lets show download/apply progress feedback
                        background = image
                        animationLogic = AnimationLogic.PROGRESS
                    } else {
                        elapsedAnimationTime += Animation.refreshRate
                    }
                }
                // Progress moves only after the first progress callback has arrived.
                if(animationLogic == AnimationLogic.PROGRESS && gotFirstProgress) {
                    val updateAnimationResult = updateAnimation.frame()
                    if(updateAnimationResult.state != Animation.State.ENDED) {
                        currentProgress = updateAnimationResult.value
                        image.progress = currentProgress
                    } else if(currentProgress == 1.0f) {
                        animationLogic = AnimationLogic.FADE
                    }
                }
                if(animationLogic == AnimationLogic.FADE) {
                    val fadeAnimationResult = fadeAnimation.frame()
                    if(fadeAnimationResult.state != Animation.State.ENDED) {
                        image.fade = fadeAnimationResult.value.toInt()
                    } else {
                        animationLogic = AnimationLogic.COMPLETE
                    }
                }

                // The ring keeps turning through WAIT, PROGRESS and FADE.
                if(animationLogic != AnimationLogic.COMPLETE) {
                    val sweepAnimationResult = sweepAnimation.frame()
                    if(sweepAnimationResult.state != Animation.State.ENDED) {
                        image.indeterminateGapAngle = sweepAnimationResult.value
                    }
                } else {
                    // release drawing task
                    drawTask = { }
                }

                image.updateFrame()
                // A new frame is posted only while the animation is unfinished, which ends the
                // redraw loop.
                if(animationLogic != AnimationLogic.COMPLETE) {
                    view.postInvalidateOnAnimation()
                }
            }
        }
        // animation logic -------------------------------------------------------------------------

        val screenFactor = context.environment.screenFactor
        // Pixels are converted back to dpi for the bean, e.g. 300 px at a factor of 2.0 gives 150.
        val dpiImageWidth = pxWidth / screenFactor
        val dpiImageHeight = pxHeight / screenFactor

        // NONE, STRING_ICON and BADGE_ICON have already returned, so every remaining Type has a
        // bean here.
        val bean: ImageRequestBean =
                if(type == Type.MAIN) MainImageRequestBean(imagePath, dpiImageWidth, dpiImageHeight, screenFactor)
                else if (type == Type.ICON) IconRequestBean(imageResourceId, context.style.colorIcon, dpiImageWidth, dpiImageHeight, screenFactor)
                else if(type == Type.THUMB) ThumbRequestBean(imageResourceId, dpiImageWidth, dpiImageHeight, screenFactor)
                else if(type == Type.PDF_THUMB) PDFPageThumbRequestBean(imagePath, dpiImageWidth, dpiImageHeight, screenFactor)
                else throw NotImplementedError("Unknown image request.")

        // Each progress report restarts the tween from the value on screen to the new value, then
        // requests a frame so drawTask runs.
        currentHttpOperation = context.IMAGE(bean, {
            progress: Float -> gotFirstProgress = true
            updateAnimation.reset(currentProgress, progress)
            val view = this@CmsImageView
            if(view.visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(view)) {
                view.postInvalidateOnAnimation()
            }
        }, { status, fromCache, bitmap, filePath ->
            if(bitmap != null) {
                // With no progress seen, the image fades in directly, so it is shown at once even
                // when the wait has not ended yet.
                if (!gotFirstProgress) {
                    animationLogic = AnimationLogic.FADE
                    background = image
                }

                // A cached bitmap replaces the progress drawable at once and stops the animation;
                // a downloaded one is handed to the drawable for the fade.
                if(fromCache) {
                    drawTask = { }
                    background = bitmap
                } else {
                    image.updateImageDrawable(bitmap)
                }
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Runs after super.onDraw so each animation step follows the base view's drawing.
        drawTask()
    }

    // Stops any request and animation and shows a plain placeholder (grey for MAIN, transparent
    // otherwise); requestLayout leads to onMeasure, which fetches again even at the same size.
    fun reset () {
        halt = false
        currentHttpOperation?.abort()
        drawTask = { }
        val bgColor = when(type) {
            Type.MAIN -> Color.parseColor(context.style.colorLightGrey)
            else -> Color.TRANSPARENT
        }
        background = ColorDrawable(bgColor)
        requestLayout()
    }
}
