/*
 * Defines a toolbar button that shows the search icon glyph as its text and gives it a localized
 * content description for accessibility.
 */
package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import net.evdevik.cmsframework.R

class SearchIconToolbarButton(context: Context) : IconToolbarButton(context) {

    init {
        text = STRING_ICON_SEARCH
        contentDescription = context.getString(R.string.button_search)
    }
}
