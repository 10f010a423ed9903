/*
 * Formats a Float to two decimal places and replaces any comma with a dot.
 */
package net.evdevik.cmsframework.util

fun Float.twoDecimals() = "%.2f".format(this).replace(",", ".")
