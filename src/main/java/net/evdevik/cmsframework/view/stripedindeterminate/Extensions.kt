/*
 * Anko DSL builder adding a StripedIndeterminateProgressView to a ViewManager, then running init
 * on it.
 */
package net.evdevik.cmsframework.view.stripedindeterminate

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.stripedIndeterminate(init: StripedIndeterminateProgressView.() -> Unit) = ankoView({ StripedIndeterminateProgressView(it) }, 0, init)
