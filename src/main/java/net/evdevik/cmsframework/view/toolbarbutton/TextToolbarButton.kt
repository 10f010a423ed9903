/*
 * Builds a compact text button for toolbars, styled from getStyle(): horizontal padding, bold
 * typeface and list-item font size. While pressed, the text switches to a faded copy of the normal
 * color. On API 21 and above, an oval ripple in that same faded color gives touch feedback; older
 * versions get a transparent background instead.
 */
package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.view.Gravity
import android.widget.Button
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.util.font.Font
import net.evdevik.cmsframework.util.font.fontSize
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding

open class TextToolbarButton(context: Context, title:String) : Button(context) {

    init {

        horizontalPadding = context.dip(context.getStyle().dipHorizontalPadding)

        // All four minimums are cleared because Button and View keep separate minimum fields, so
        // the button sizes to its text plus padding.
        minWidth = 0
        minHeight = 0
        minimumWidth = 0
        minimumHeight = 0

        gravity = Gravity.CENTER

        text = title

        typeface = context.getStyle().fontOpenSansBold.typeface
        fontSize(Font.ITEM_LIST_SIZE)

        val colorStates = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(-android.R.attr.state_pressed))
        val notPressedColor = Color.parseColor(context.getStyle().colorToolbarButtonText)
        // Only alpha is scaled: an opaque color with alpha 255 becomes round(255 × 0.216) = 55,
        // and its RGB is kept.
        val alpha = 0.216f
        val pressedColorWithAlpha = Color.argb(
                Math.round(Color.alpha(notPressedColor) * alpha),
                Color.red(notPressedColor),
                Color.green(notPressedColor),
                Color.blue(notPressedColor)
        )

        val colors = intArrayOf(pressedColorWithAlpha, notPressedColor)
        setTextColor(ColorStateList(colorStates, colors))

        // material ripple effect
        if (Build.VERSION.SDK_INT >= 21)
            // With no content layer, the oval mask shape limits where the ripple is drawn.
            background = RippleDrawable(ColorStateList.valueOf(pressedColorWithAlpha), null, ShapeDrawable(OvalShape()))
        else
            backgroundColor = Color.TRANSPARENT
    }
}
