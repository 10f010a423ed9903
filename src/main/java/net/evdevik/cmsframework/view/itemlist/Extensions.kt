/*
 * Anko DSL builders: itemList creates an ItemListView inside any ViewManager, while itemImage and
 * accessoryView build a child view, run its setup, and add it to the receiving ItemView.
 */
package net.evdevik.cmsframework.view.itemlist

import android.view.ViewManager

import net.evdevik.cmsframework.view.cmsimage.CmsImageView

import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.itemList(init: ItemListView.() -> Unit): ItemListView {
    return ankoView({ ItemListView(it) }, 0, init)
}

fun ItemView.itemImage(setup: CmsImageView.() -> Unit): CmsImageView {
    // Setup runs inside the constructor, so the view is already configured when addView attaches
    // it.
    val view = CmsImageView(context, setup)
    addView(view)
    return view
}

fun ItemView.accessoryView(setup: AccessoryView.() -> Unit): AccessoryView {
    val view = AccessoryView(context, setup)
    addView(view)
    return view
}
