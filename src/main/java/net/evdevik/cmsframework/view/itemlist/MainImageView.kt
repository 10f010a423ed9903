/*
 * A CmsImageView whose type is fixed to MAIN at construction, with a Holder that wraps it for
 * ItemListView.
 */
package net.evdevik.cmsframework.view.itemlist

import android.content.Context

import net.evdevik.cmsframework.view.cmsimage.CmsImageView

class MainImageView(context: Context) : CmsImageView(context) {

    init {
        type = CmsImageView.Type.MAIN
    }

    class Holder(val view: MainImageView) : ItemListView.ViewHolder(view)

}
