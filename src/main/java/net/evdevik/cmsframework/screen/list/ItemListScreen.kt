/*
 * Screen showing the list identified by listId, driven by ItemListScreenPresenter.
 */
package net.evdevik.cmsframework.screen.list

import android.content.Context

import net.evdevik.cmsframework.screen.base.BaseScreen

class ItemListScreen(context: Context, listId: Int) : BaseScreen(context, listId) {
    override fun initPresenter() = ItemListScreenPresenter(this)
}
