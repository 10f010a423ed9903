/*
 * Anko DSL helpers that add toolbar and floating buttons to a ViewManager. Each helper builds its
 * view from the given factory or title, then applies init to it.
 */
package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

private inline fun <reified T: IconToolbarButton> ViewManager.toolbarIconButton(factory: (ctx: Context) -> T, init: T.() -> Unit) = ankoView(factory, 0, init)
private inline fun <reified T: FloatingIconButton> ViewManager.floatingIconButton(factory: (ctx: Context) -> T, init: T.() -> Unit) = ankoView(factory, 0, init)
// Factory for a text toolbar button.
fun ViewManager.toolbarTextButton(title: String, init: TextToolbarButton.() -> Unit) = ankoView( { TextToolbarButton(it, title) }, 0, init )
