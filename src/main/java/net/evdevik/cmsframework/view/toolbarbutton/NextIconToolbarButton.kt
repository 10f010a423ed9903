package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import net.evdevik.cmsframework.R

/**
 * Toolbar icon button showing the right caret glyph, with a localised next description for
 * accessibility.
 */
class NextIconToolbarButton(context: Context) : IconToolbarButton(context) {

    init {
        text = STRING_ICON_CARET_RIGHT
        contentDescription = context.getString(R.string.button_next)
    }
}
