/*
 * A bare View whose constructor runs the caller's configuration lambda on itself.
 */
package net.evdevik.cmsframework.view.itemlist

import android.content.Context
import android.view.View

class AccessoryView(context: Context, setup: AccessoryView.() -> Unit) : View(context) {

    init {
        setup()
    }

}
