package net.evdevik.cmsframework.screen

import android.view.View

import net.evdevik.cmsframework.view.Util

/**
 * Extension method incorporated into Screen.
 * It and View.makeNewViewId provide global unique view id's.
 */
public fun Screen<*>.makeNewViewId() : Int {
    // Both extensions delegate to Util.generateViewId, so ids share one source.
    return Util.generateViewId()
}

public fun View.makeNewViewId() : Int {
    return Util.generateViewId()
}
