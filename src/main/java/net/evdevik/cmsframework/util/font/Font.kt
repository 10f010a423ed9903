/*
 * Pairs a typeface with an identifying URI, supplies a span that draws text in that typeface, and
 * holds app-wide text sizes in pixels. The sizes stay 0 until config is called with a style and
 * display metrics, so it must run before anything reads them. Each later call overwrites all six
 * sizes.
 */
package net.evdevik.cmsframework.util.font

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.DisplayMetrics
import android.util.TypedValue

import net.evdevik.cmsframework.screen.ScreenBaseStyle

class Font(val typeface: Typeface, val uri: String) {

    /**
     * Sets the typeface and subpixel positioning for both measuring and drawing, so layout widths
     * match the rendered glyphs.
     */
    class Span(val font: Font):MetricAffectingSpan(){

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = font.typeface
            paint.flags =  paint.flags or Paint.SUBPIXEL_TEXT_FLAG
        }

        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = font.typeface
            paint.flags = paint.flags or Paint.SUBPIXEL_TEXT_FLAG
        }

    }

    companion object{

        var TOOLBAR_BUTTON_SIZE = 0f
            private set
        var FLOATING_BUTTON_SIZE = 0f
            private set
        var TITLE_SIZE = 0f
            private set
        var BODY_SIZE = 0f
            private set
        var ITEM_LIST_SIZE = 0f
            private set
        var DIALOG_TEXT_SIZE = 0f
            private set

        /**
         * Converts sp to pixels using the display metrics, e.g. 16 sp with a scaled density of 2.0
         * gives 32f.
         */
        private fun size(sp:Int,displayMetrics: DisplayMetrics):Float{
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), displayMetrics)
        }

        fun config(style: ScreenBaseStyle, displayMetrics: DisplayMetrics){

            Font.TOOLBAR_BUTTON_SIZE = size(style.spToolbarButton,displayMetrics)

            Font.FLOATING_BUTTON_SIZE = size(style.spFloatingButton,displayMetrics)

            Font.TITLE_SIZE = size(style.spTitle,displayMetrics)

            Font.BODY_SIZE = size(style.spBody,displayMetrics)

            Font.ITEM_LIST_SIZE = size(style.spItemListTitle,displayMetrics)

            Font.DIALOG_TEXT_SIZE = size(style.spDialogTexts,displayMetrics)
        }

    }

}
