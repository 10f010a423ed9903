package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import net.evdevik.cmsframework.R

/**
 * Toolbar icon button showing the pages glyph, with a localised pages description for
 * accessibility.
 */
class PagesIconToolbarButton(context: Context) : IconToolbarButton(context) {
    init {
        text = STRING_ICON_PAGES
        contentDescription = context.getString(R.string.button_pages)
    }
}
