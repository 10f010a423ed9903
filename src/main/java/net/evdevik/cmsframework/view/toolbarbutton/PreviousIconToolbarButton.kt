package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import net.evdevik.cmsframework.R

/**
 * Toolbar icon button showing the left caret glyph, with a localised previous description for
 * accessibility.
 */
class PreviousIconToolbarButton(context: Context) : IconToolbarButton(context) {

    init {
        text = STRING_ICON_CARET_LEFT
        contentDescription = context.getString(R.string.button_previous)
    }
}
