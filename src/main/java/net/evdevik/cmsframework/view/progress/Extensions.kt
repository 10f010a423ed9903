/*
 * Lets Anko layout code build a SimpleProgressView inside any ViewManager and configure it inline.
 */
package net.evdevik.cmsframework.view.progress

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.simpleProgressView(init: SimpleProgressView.() -> Unit): SimpleProgressView {
    return ankoView({ SimpleProgressView(it) }, theme = 0, init = init)
}
