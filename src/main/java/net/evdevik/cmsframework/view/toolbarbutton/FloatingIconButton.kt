/*
 * Builds a floating action button tinted with the toolbar background colour, showing a text glyph
 * drawn in the style's icon font and toolbar text colour. The glyph is rasterised once at
 * construction into a square bitmap, which becomes the button image.
 */
package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.design.widget.FloatingActionButton
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.graphics.drawable.StringDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding

open class FloatingIconButton(context: Context, text: String) : FloatingActionButton(context) {

    init {
        horizontalPadding = context.dip(context.getStyle().dipHorizontalPadding)

        val bgColor = Color.parseColor(context.getStyle().colorToolbarBackground)
        backgroundTintList = ColorStateList.valueOf(bgColor)

        val icon = StringDrawable(text) {
            color = context.getStyle().colorToolbarButtonText
            typeface = context.getStyle().fontAwesome.typeface
        }
        val size = context.dip(context.getStyle().dipFloatingButtonSize)
        // The bitmap side is the style's floating button size converted from dp to pixels, and the
        // drawable is bounded to fill it.
        val mutableBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutableBitmap)
        icon.setBounds(0,0,size,size)
        icon.draw(canvas)
        setImageBitmap(mutableBitmap)

        // onPress, this is the way to choose NEW ripple color
        val darkenFactor = 0.84f
        // Each channel is scaled by 0.84 and truncated, so a channel of 200 becomes 168; Color.rgb
        // makes the result fully opaque.
        val rippleColor = Color.rgb( (Color.red(bgColor)  *darkenFactor).toInt(), (Color.green(bgColor)*darkenFactor).toInt(), (Color.blue(bgColor)*darkenFactor).toInt() )
        setRippleColor(rippleColor)
    }
}
