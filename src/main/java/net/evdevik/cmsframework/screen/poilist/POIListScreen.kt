/*
 * Builds a hidden, full-size map view below the toolbar. prepareMap reveals the map and makes the
 * screen inhibit navigation gestures, while prepareList reveals the item list.
 */
package net.evdevik.cmsframework.screen.poilist

import android.content.Context
import android.view.View
import net.evdevik.cmsframework.screen.base.BaseScreen
import net.evdevik.cmsframework.view.poimap.POIMapView
import net.evdevik.cmsframework.view.poimap.poiMapView
import org.jetbrains.anko.matchParent

class POIListScreen(context:Context, listId:Int) : BaseScreen(context, listId) {
    /**
     * Set in initCustomView, so calling prepareMap before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapView:POIMapView
    private var showsMap = false

    override val inhibitsNavigationGestures: Boolean
        get() = showsMap
    override fun initPresenter() = POIListScreenPresenter(this)
    override fun initCustomView():Boolean {
        mapView = with (this) { poiMapView { } }
        mapView.apply {
            with(this@POIListScreen) { mapView.lparams {
                width = matchParent
                height = matchParent
                // Anchoring the map below the toolbar keeps the toolbar uncovered; if there is no
                // toolbar, no rule is added.
                toolbar?.let { addRule(BELOW, it.id) }
            } }

            visibility = View.GONE
        }
        return true
    }

    fun prepareMap() {
        // Read by inhibitsNavigationGestures, and nothing shown here sets it back to false.
        showsMap = true
        mapView.visibility = View.VISIBLE
    }

    fun prepareList() {
        itemListView.visibility = View.VISIBLE
    }
}
