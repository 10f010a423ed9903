// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this project calls.
package org.jetbrains.anko

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

val Context.layoutInflater: LayoutInflater
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

val Context.displayMetrics: DisplayMetrics
    get() = resources.displayMetrics

/**
 * Density-independent pixels to pixels, truncated: 15 dip at density 2.0 give 30 px.
 */
fun Context.dip(value: Int): Int = (value * displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

/**
 * Shows the string resource as a short Toast.
 */
fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/**
 * An explicit Intent for T, each pair put as an extra.
 */
inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

/**
 * Starts the service T with an explicit Intent, each pair put as an extra.
 */
inline fun <reified T : Service> Context.startService(vararg params: Pair<String, Any?>): ComponentName? =
    startService(AnkoInternals.createIntent(this, T::class.java, params))
