/*
 * A plain TextView used as a list body, padded from the shared style at construction, with a
 * Holder that wraps it for ItemListView.
 */
package net.evdevik.cmsframework.view.itemlist

import android.content.Context
import android.widget.TextView

import net.evdevik.cmsframework.getStyle

import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.verticalPadding

open class BodySimpleHtmlView(context: Context) : TextView(context) {

    init {
        // The style values are in dp, so dip converts them to pixels before they are applied as
        // padding.
        horizontalPadding = context.dip(context.getStyle().dipHorizontalPadding)
        verticalPadding = context.dip(context.getStyle().dipVerticalPadding)
    }

    class Holder(val view: BodySimpleHtmlView) : ItemListView.ViewHolder(view)

}
