/*
 * Screen for a single item identified by itemId, driven by ItemScreenPresenter.
 */
package net.evdevik.cmsframework.screen.list

import android.content.Context

import net.evdevik.cmsframework.screen.base.BaseScreen

class ItemScreen(context: Context, itemId: Int) : BaseScreen(context, itemId) {
    override fun initPresenter() = ItemScreenPresenter(this)
}
