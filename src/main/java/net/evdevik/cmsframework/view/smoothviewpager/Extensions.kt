/*
 * Lets Anko layout code build a SmoothViewPager inside any ViewManager and configure it inline.
 */
package net.evdevik.cmsframework.view.smoothviewpager

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.smoothViewPager(init: SmoothViewPager.() -> Unit): SmoothViewPager {
    return ankoView({ SmoothViewPager(it) }, theme = 0, init = init)
}
