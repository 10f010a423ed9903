/*
 * Layers, from bottom to top, a background colour, an indeterminate arc, a determinate progress
 * drawable and an image supplied later. The setup lambda runs first, so the values it sets feed
 * the child drawables, and progressSize and backgroundColor are read only then. After that, the
 * caller changes progress, indeterminateGapAngle or fade and calls updateFrame to push them into
 * the children.
 */
package net.evdevik.cmsframework.graphics.drawable

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

class ImageWithProgressDrawable(setup: ImageWithProgressDrawable.() -> Unit = {}) : LayerDrawable(arrayOf(
        ColorDrawable(Color.TRANSPARENT),
        ColorDrawable(Color.TRANSPARENT),
        ColorDrawable(Color.TRANSPARENT),
        ColorDrawable(Color.TRANSPARENT))) {
    companion object {
        private const val BACKGROUND_LAYER_ID = 0
        private const val INDETERMINATE_LAYER_ID = 1
        private const val DETERMINATE_LAYER_ID = 2
        private const val IMAGE_LAYER_ID = 3
    }

    var progressSize: Float = 0f
    var progress: Float = 0f
    var indeterminateGapAngle: Float = 0f
    // Alpha for the image, from 0 to 255. Both progress layers get 255 minus it, so raising it
    // cross-fades from progress to image.
    var fade: Int = 0
    var backgroundColor: Int = 0

    private val indeterminateDrawable: IndeterminateProgressDrawable
    private val determinateDrawable: DeterminateProgressDrawable
    private var imageDrawable: Drawable? = null

    init {
        setup(this)

        setId(0, BACKGROUND_LAYER_ID)
        setId(1, INDETERMINATE_LAYER_ID)
        setId(2, DETERMINATE_LAYER_ID)
        setId(3, IMAGE_LAYER_ID)

        indeterminateDrawable = IndeterminateProgressDrawable {
            size = progressSize
            gapAngle = indeterminateGapAngle
        }

        setDrawableByLayerId(INDETERMINATE_LAYER_ID, indeterminateDrawable)

        determinateDrawable = DeterminateProgressDrawable {
            size = progressSize
            percentage = progress
        }

        setDrawableByLayerId(DETERMINATE_LAYER_ID, determinateDrawable)

        setDrawableByLayerId(BACKGROUND_LAYER_ID, ColorDrawable(backgroundColor))
    }

    fun updateFrame() {
        determinateDrawable.percentage = progress
        indeterminateDrawable.gapAngle = indeterminateGapAngle
        // At fade 0 no alpha is touched, so the image stays hidden. For example, fade 64 gives the
        // image 64 and both progress layers 191.
        if (fade > 0f) {
            imageDrawable?.alpha = fade
            determinateDrawable.alpha = 255 - fade
            indeterminateDrawable.alpha = 255 - fade
        }
    }

    fun updateImageDrawable(imageDrawable: Drawable) {
        // Starts invisible, so it appears only as updateFrame raises fade.
        imageDrawable.alpha = 0

        this.imageDrawable = imageDrawable

        setDrawableByLayerId(IMAGE_LAYER_ID, imageDrawable)
    }
}
