/*
 * Screen for a single POI by id, keeping a map priority and run by a POIScreenPresenter.
 */
package net.evdevik.cmsframework.screen.poilist

import android.content.Context
import net.evdevik.cmsframework.screen.base.BaseScreen

class POIScreen(context: Context, poiId: Int, val mapPriority: Int) : BaseScreen(context, poiId) {

    override fun initPresenter(): POIScreenPresenter {
        return POIScreenPresenter(this)
    }
}
