/*
 * Stacks three layers into one background: a border drawable at the bottom, a ripple in the middle
 * on API 21 and later, and a flat highlight colour on top whose opacity follows highlightAlpha.
 * The init lambda runs before any layer is built, so what it sets feeds construction. The colours
 * and border height are read only then, so changing them later has no effect.
 */
package net.evdevik.cmsframework.graphics.drawable

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build

class HighlightDrawable(init: HighlightDrawable.() -> Unit = {}) : LayerDrawable(arrayOf(
        ColorDrawable(Color.TRANSPARENT),
        ColorDrawable(Color.TRANSPARENT),
        ColorDrawable(Color.TRANSPARENT))) {
    var highlightAlpha: Float = 0f
        set(value) {
            field = value
            // Maps 0..1 onto 0..255, e.g. 0.5 gives Math.round(127.5) = 128. Set from the init
            // block, before the highlight layer exists, it is applied when that layer is built.
            highlightDrawable?.alpha = Math.round(255.0 * value).toInt()
        }
    var highlightColor: Int = Color.GRAY
    var highlightRippleColor = Color.YELLOW
    var bottomBorderColor: Int = Color.DKGRAY
    var bottomBorderHeight: Int = 0
    var bottomBorderLeftInsetWidth: Int = 0
        set(value) {
            field = value
            // May be set from the init block before the borders layer exists
            bordersDrawable?.leftInsetWidth = value
        }

    private val bordersDrawable: BordersDrawable
    private val highlightDrawable: ColorDrawable

    init {
        init(this)

        // Each placeholder layer gets its own index as its id, so setDrawableByLayerId can swap it
        // for the real drawable.
        setId(0, 0)
        setId(1, 1)
        setId(2, 2)

        bordersDrawable = BordersDrawable {
            baselineColor = bottomBorderColor
            baselineHeight = bottomBorderHeight
            leftInsetWidth = bottomBorderLeftInsetWidth
        }
        setDrawableByLayerId(0, bordersDrawable)

        // Below API 21, layer 1 keeps its transparent placeholder, so presses show only through
        // the highlight layer.
        if (Build.VERSION.SDK_INT >= 21) {
            // No content drawable is given, so the rectangle acts only as the ripple's mask.
            val ripple = RippleDrawable(ColorStateList.valueOf(highlightRippleColor),
                    null,
                    ShapeDrawable(RectShape()))
            setDrawableByLayerId(1, ripple)
        }

        highlightDrawable = ColorDrawable(highlightColor).apply {
            // Starts hidden unless the init block raised highlightAlpha.
            alpha = Math.round(255.0 * highlightAlpha).toInt()
        }
        setDrawableByLayerId(2, highlightDrawable)
    }

    // Forwards straight to the border layer. With highlightAlpha and bottomBorderLeftInsetWidth,
    // it is one of three settings that still take effect after construction.
    fun updateShowsLineAtTop(value: Boolean) {
        bordersDrawable.showsLineAtTop = value
    }
}
