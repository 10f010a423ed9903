/*
 * Lets Anko layout code build a ToolbarSearchView inside any ViewManager and configure it inline.
 */
package net.evdevik.cmsframework.view.search

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.toolbarSearchView(init: ToolbarSearchView.() -> Unit):
    ToolbarSearchView {
    return ankoView({ ToolbarSearchView(it) }, theme = 0, init = init)
}
