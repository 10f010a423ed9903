/*
 * Toolbar icon button showing the back glyph, with a localised back description for accessibility.
 */
package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import net.evdevik.cmsframework.R

class BackIconToolbarButton(context: Context) : IconToolbarButton(context) {
    init {
        text = STRING_ICON_BACK
        contentDescription = context.getString(R.string.button_back)
    }
}
