/*
 * Anko DSL builder that adds an HtmlView to the enclosing layout and runs init on it.
 */
package net.evdevik.cmsframework.view.htmlview

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.htmlView(init: HtmlView.() -> Unit): HtmlView {
    return ankoView({ HtmlView(it) }, 0, init)
}
