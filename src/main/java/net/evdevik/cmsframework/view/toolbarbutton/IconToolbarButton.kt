/*
 * Configures a borderless button that shows an icon-font glyph in the toolbar text colour. While
 * pressed, the glyph keeps its RGB but drops to about a fifth of its alpha. Callers set the glyph
 * as text.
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
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding

open class IconToolbarButton(context: Context) : Button(context) {

    init {
        horizontalPadding = context.dip(context.getStyle().dipHorizontalPadding)

        // Both the TextView and View minimums are zeroed so the button can shrink to its glyph
        // plus padding.
        minWidth = 0
        minHeight = 0
        minimumWidth = 0
        minimumHeight = 0
        gravity = Gravity.CENTER

        typeface = context.getStyle().fontAwesome.typeface
        fontSize(Font.TOOLBAR_BUTTON_SIZE)

        // The first matching state set wins, so the pressed row comes first, matching index 0 in
        // colors.
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(-android.R.attr.state_pressed))

        val notPressedColor = Color.parseColor(context.getStyle().colorToolbarButtonText)
        val alpha = 0.216f
        // Alpha is scaled by 0.216 and rounded, so an opaque 255 becomes 55, while RGB is kept.
        val pressedColor = Color.argb(Math.round(Color.alpha(notPressedColor)*alpha), Color.red(notPressedColor), Color.green(notPressedColor), Color.blue(notPressedColor) )

        val colors = intArrayOf(pressedColor, notPressedColor)
        setTextColor(ColorStateList(states, colors))

        // RippleDrawable exists only from Lollipop; an oval mask with no content keeps the ripple
        // round, and older versions get a transparent background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val ripple = RippleDrawable(ColorStateList.valueOf(pressedColor), null, ShapeDrawable(OvalShape()))
            background = ripple
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
