/*
 * Anko DSL builder that creates a MasterDetailLayout inside a ViewManager and runs its init block
 * on it.
 */
package net.evdevik.cmsframework.view.masterdetail

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.masterDetailLayout(init: MasterDetailLayout.() -> Unit): MasterDetailLayout {
    return ankoView({ MasterDetailLayout(it) }, 0, init)
}
