/*
 * A line-height span that replaces the font metrics so each covered line is pxHeight pixels tall,
 * centred on the baseline.
 */
package net.evdevik.cmsframework.util.html

import android.graphics.Paint
import android.text.style.LineHeightSpan

class MarginSpan(val pxHeight:Int) : LineHeightSpan {
    override fun chooseHeight(text: CharSequence, start:Int, end:Int, spanstartv:Int, v:Int, fm: Paint.FontMetricsInt) {
        fm.top     = pxHeight / -2
        fm.ascent  = fm.top
        fm.bottom  =  pxHeight/2
        fm.descent = fm.bottom
    }
}
