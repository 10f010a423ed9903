/*
 * Adds an Anko DSL builder that constructs a TwoBaseLineColorsToolbarView with the search flag,
 * runs the Toolbar init block on it, then adds it to the receiving ViewManager.
 */
package net.evdevik.cmsframework.view.twobaselinecolorstoolbar

import android.content.Context
import android.support.v7.widget.Toolbar
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

// TwoBaseLineColorsToolbarView DSL element
inline fun ViewManager.twoBaselineColorsToolbar(isSearchInterface:Boolean, init: Toolbar.() -> Unit): TwoBaseLineColorsToolbarView {
    return ankoView({ctx: Context -> TwoBaseLineColorsToolbarView(ctx, isSearchInterface) }, theme = 0, init = init)
}
