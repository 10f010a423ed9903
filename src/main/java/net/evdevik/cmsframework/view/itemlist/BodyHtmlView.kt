/*
 * An HtmlView used as a list body, with a hasContent flag that starts false and a Holder that
 * wraps it as an ItemListView.ViewHolder.
 */
package net.evdevik.cmsframework.view.itemlist

import android.content.Context

import net.evdevik.cmsframework.view.htmlview.HtmlView

open class BodyHtmlView(context: Context) : HtmlView(context) {

    var hasContent = false

    class Holder(val view: BodyHtmlView) : ItemListView.ViewHolder(view)

}
