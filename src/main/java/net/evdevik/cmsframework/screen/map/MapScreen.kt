/*
 * Shows a POIMapView that fills the area below the toolbar, with points given either as the data
 * list or as one POI. The secondary constructors pass mapId 0 and then set the points and
 * mapPriority.
 */
package net.evdevik.cmsframework.screen.map

import android.content.Context
import net.evdevik.cmsframework.api.poi.POIListResponseBean
import net.evdevik.cmsframework.api.poi.POIResponseBean
import net.evdevik.cmsframework.screen.Screen
import net.evdevik.cmsframework.view.poimap.POIMapView
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent

/**
 * Render screen with a map
 */
class MapScreen(context: Context, val mapId: Int) : Screen<MapScreenPresenter>(context) {
    override val inhibitsNavigationGestures: Boolean = true

    override val presenter: MapScreenPresenter by lazy { MapScreenPresenter(this) }

    var data: List<POIListResponseBean.Item> = listOf()

    var mapPriority: Int = -1

    val mapView: POIMapView

    /**
     * If you prefer to use a single POI, instead of [data], you can pass it through this property
     */
    var singlePOI: POIResponseBean? = null

    constructor(context: Context, data: List<POIListResponseBean.Item>, mapPriority: Int) : this(context, 0) {
        this.data = data
        this.mapPriority = mapPriority
    }

    constructor(context: Context, singlePOI: POIResponseBean, mapPriority: Int) : this(context, 0) {
        this.singlePOI = singlePOI
        this.mapPriority = mapPriority
    }

    /**
     * This block runs before a secondary constructor's body, so data, singlePOI and mapPriority
     * still hold their defaults here.
     */
    init {
        mapView = ankoView({ POIMapView(it) }, theme = 0) {

        }
        mapView.lparams {
            width = matchParent
            height = matchParent

            toolbar?.let { below(it) }
        }
    }
}
