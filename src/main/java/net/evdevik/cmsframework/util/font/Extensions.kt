/*
 * Sets text size in raw pixels, matching the pixel values Font.config computes from sp.
 */
package net.evdevik.cmsframework.util.font

import android.util.TypedValue
import android.widget.Button
import android.widget.TextView

fun TextView.fontSize(px: Float){
    setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
}

fun Button.fontSize(px: Float){
    setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
}
