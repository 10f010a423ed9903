/*
 * Anko DSL builder that creates a POIMapView inside a ViewManager and runs its init block.
 */
package net.evdevik.cmsframework.view.poimap

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.poiMapView(init: POIMapView.() -> Unit): POIMapView {
    return ankoView({ POIMapView(it) }, 0, init)
}
