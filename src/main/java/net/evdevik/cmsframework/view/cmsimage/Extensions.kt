/*
 * Anko DSL builder that adds a CmsImageView to the enclosing layout and runs init on it.
 */
package net.evdevik.cmsframework.view.cmsimage

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.cmsImageView(init: CmsImageView.() -> Unit): CmsImageView {
    return ankoView({ CmsImageView(it) }, 0, init)
}
