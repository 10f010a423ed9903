/*
 * A BaseScreen showing one page, identified by pageId, whose presenter is a PageScreenPresenter
 * built in initPresenter.
 */
package net.evdevik.cmsframework.screen.page

import android.content.Context
import net.evdevik.cmsframework.screen.base.BaseScreen

class PageScreen(context: Context, pageId : Int) : BaseScreen(context, pageId) {

    override fun initPresenter(): PageScreenPresenter {
        return PageScreenPresenter(this)
    }
}
