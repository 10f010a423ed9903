package net.evdevik.cmsframework.graphics.color

/**
 * This ARGB colour with its alpha replaced by alpha (0 to 255), e.g. 0xff646464 with 0x80 gives
 * 0x80646464.
 */
fun Int.colorWithAlpha(alpha: Int): Int = (this and 0x00ffffff) or ((alpha and 0xff) shl 24)
