/*
 * Floating icon button showing the filter glyph, labelled with the localised filters string for
 * accessibility.
 */
package net.evdevik.cmsframework.view.toolbarbutton

import android.content.Context
import net.evdevik.cmsframework.R

class FiltersFloatingIconButton(context: Context) : FloatingIconButton(context, STRING_ICON_FILTER) {
    init {
        contentDescription = context.getString(R.string.button_filters)
    }
}
