/*
 * Shows points of interest on the map screen, taking them from one of three sources in turn: a map
 * fetched by id, a list already held by the screen, or a single point. The presenter first
 * registers itself as the map view's delegate, so marker and info window taps come back here. A
 * fetched map also sets the tracking title and a priority worked out from its children. A single
 * point adds a toolbar button that opens a maps route URL.
 */
package net.evdevik.cmsframework.screen.map

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.getTracer
import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.map.MapRequestBean
import net.evdevik.cmsframework.api.map.MapResponseBean
import net.evdevik.cmsframework.api.poi.POIListResponseBean
import net.evdevik.cmsframework.api.poi.POIResponseBean
import net.evdevik.cmsframework.screen.ScreenPresenter
import net.evdevik.cmsframework.util.logging.Perkins
import net.evdevik.cmsframework.view.poimap.POIMapView

class MapScreenPresenter(screen: MapScreen): ScreenPresenter<MapScreen>(screen), POIMapView.Delegate
{
    override fun screenDidLoad()
    {
        super.screenDidLoad()

        screen.mapView.delegate = this

        // A positive map id wins over the other sources; only with no id is the held list tried,
        // and only with an empty list the single point.
        if (screen.mapId > 0)
        {
            // The result comes back in the callback, so the map is filled later; a null bean or
            // one with no children leaves the map empty.
            screen.context.JSON<MapResponseBean>(MapRequestBean(screen.mapId))
            {
                status, bean ->

                if (bean != null && bean.children.size > 0)
                {
                    trackingTitle = bean.title
                    // fill with POI
                    var fromPrio = bean.children.size
                    var targetPrio = bean.children[0].priority
                    // Walks back from the last child while its priority matches the first one's,
                    // so zero is reached only when all match: priorities 2,2,2 end at 0 and pass
                    // 2, while 2,3,2 stop at 2 and give -1.
                    while(fromPrio > 0 && bean.children[fromPrio-1].priority == targetPrio ) { fromPrio-- }
                    // one shared priority is passed on, mixed priorities give -1
                    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                    screen.mapView.fillWithPOIList(bean.children,
                            when(fromPrio)
                            {
                                0 -> targetPrio
                                else -> -1
                            }
                    )
                }
            }
        }
        else if (screen.data.size > 0)
        {
            // fill with POI
            screen.mapView.fillWithPOIList(screen.data, screen.mapPriority)
        }
        else if (screen.singlePOI != null)
        {
            screen.mapView.fillWithSinglePOI(screen.singlePOI as POIResponseBean, screen.mapPriority)
            screen.toolbar?.addRightNavigationTextButton(screen.context.getString(R.string.button_route))
            {
                screen.context.getTracer().event("poi", "google_maps_route", screen.singlePOI?.title ?: "")

                val loc = screen.singlePOI?.loc as POIListResponseBean.Loc
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr=&daddr="
                        + loc.lat + "," + loc.lng) )
                // With no app to show the route, the tap is only logged.
                try {
                    screen.context.startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    Perkins.WARN.log(exception.message.toString())
                }
            }
        }
    }


    // POIMapView.Delegate
    override fun didClickPOIMarker(poi: POIListResponseBean.Item)
    {
        screen.context.getTracer().event("poi", "marker_click", poi.title)
    }
    override fun didClickPOIInfoWindow(poi: POIListResponseBean.Item)
    {
        // A tap on the info window opens the detail screen for that point.
        screen.context.getUiController().resolveScreenAndPushDetail(poi)
    }
}
