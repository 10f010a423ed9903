package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import net.evdevik.cmsframework.R

/**
 * Toolbar icon button showing the menu glyph, with a localised menu description for accessibility.
 */
class MenuIconToolbarButton(context: Context) : IconToolbarButton(context) {
    init {
        text = STRING_ICON_MENU
        contentDescription = context.getString(R.string.button_menu)
    }
}
