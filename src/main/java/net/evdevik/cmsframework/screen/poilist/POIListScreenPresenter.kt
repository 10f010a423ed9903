/*
 * Fetches a POI list bean by the screen's bean id and shows it either on the screen's map or as a
 * list, depending on the response's map flag, and can fetch the list again with category filters.
 * Clicks on map markers and info windows come back through the POIMapView.Delegate methods, which
 * log an event or open the item's detail screen.
 */
package net.evdevik.cmsframework.screen.poilist

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.poi.POIListRequestBean
import net.evdevik.cmsframework.api.poi.POIListResponseBean
import net.evdevik.cmsframework.api.poi.POIListWithFiltersRequestBean
import net.evdevik.cmsframework.screen.base.BaseListScreenPresenter
import net.evdevik.cmsframework.screen.map.MapScreen
import net.evdevik.cmsframework.view.cmsimage.CmsImageView
import net.evdevik.cmsframework.view.poimap.POIMapView
import net.evdevik.cmsframework.tracer
import net.evdevik.cmsframework.uiController

class POIListScreenPresenter(screen: POIListScreen) : BaseListScreenPresenter(screen),
  POIMapView.Delegate {

  /**
   * True at start because the first fetch has no filter, so an empty filter can skip a new
   * request.
   */
  private var isShowingAllTheItems = true
  override val itemImageType = CmsImageView.Type.THUMB

  override fun doFetchBean() {
    val contentId = screen.beanId

    (screen as POIListScreen).mapView.delegate = this
    screen.context.JSON<POIListResponseBean>(POIListRequestBean(contentId)) {
      // A null bean does nothing, and the status is not checked.
      status, poiListResponseBean -> poiListResponseBean?.let {
        // Each child gets the response's marker priority before either the map or the list uses
        // it.
        it.children.forEach { it.priority = poiListResponseBean.markerPriority }
        if (poiListResponseBean.map) {
          trackingTitle = poiListResponseBean.title
          val poiListScreen = screen as POIListScreen
          poiListScreen.prepareMap()
          poiListScreen.mapView.fillWithPOIList(poiListResponseBean.children, poiListResponseBean.markerPriority)
        } else {
          (screen as POIListScreen).prepareList()
          listBeanDidFetch(poiListResponseBean)
          // In list mode, a toolbar button opens the same children on a separate map screen.
          screen.toolbar?.addRightNavigationTextButton(screen.context.getString(R.string.button_map)) {
            val mapScreen = MapScreen(screen.context, poiListResponseBean.children, poiListResponseBean.markerPriority)
            screen.context.uiController.pushDetail(mapScreen)
          }
        }
      }
    }
  }

  override fun doFetchBeanWithCategoryFilter(categoryFilter: List<Int>) {
    // An empty filter while all the items are already shown needs no new request
    if (!categoryFilter.isEmpty() || !isShowingAllTheItems) {
      val contentId = screen.beanId
      screen.context.JSON<POIListResponseBean>(POIListWithFiltersRequestBean(contentId, categoryFilter)) {
        status, poiListResponseBean -> poiListResponseBean?.let {
          // Updated only with the list shown, so a failed or null response leaves it as it was.
          isShowingAllTheItems = categoryFilter.isEmpty()
          listBeanDidFetch(poiListResponseBean)
        }
      }
    }
  }

  override fun didClickPOIMarker(poi: POIListResponseBean.Item) {
    screen.context.tracer.event("poi", "marker_click", poi.title)
  }

  override fun didClickPOIInfoWindow(poi: POIListResponseBean.Item) {
    // Picks the detail screen from the clicked item.
    screen.context.uiController.resolveScreenAndPushDetail(poi)
  }
}
