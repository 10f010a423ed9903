/*
 * Checks the two POI list forms. A map list hides its row list and shows its points on a map. A
 * plain list shows rows with a Map button that opens a MapScreen over all its points, and it
 * filters by category with a refetch.
 */
package com.evvolix.global

import android.view.View
import net.evdevik.cmsframework.screen.map.MapScreen
import net.evdevik.cmsframework.screen.poilist.POIListScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class POIListTest : ContentTest() {

    @Test
    fun aMapListShowsItsMapAndAPlainListHasAMapButtonAndACategoryFilter() {
        openFromMenu("Store map")
        val map = map()
        // A map list keeps its row list gone; the map is its content.
        assertEquals(View.GONE, top<POIListScreen>().itemListView.visibility)
        assertEquals(1, map.markers.size)
        spread(map, 3)
        assertEquals(listOf(40.4168, 40.4175, 40.453), map.markers.map { it.position.latitude })
        assertTrue("GET /poi_list/5" in server.requests)

        openFromMenu("Our stores")
        shows("Map", "Our stores", "Main Street store", "Riverside store", "Harbour outlet", "Phone help desk")
        host.tap("Map")
        // The map screen gets the list's points in list order, yet they still start as one
        // clustered marker.
        assertEquals(listOf("Main Street store", "Riverside store", "Harbour outlet", "Phone help desk"), top<MapScreen>().data.map { it.title })
        assertEquals(1, map().markers.size)

        activity.onBackPressed()
        top<POIListScreen>()
        // Choosing the first category refetches the list with that category id after the list id,
        // leaving two stores.
        filter(0)
        shows("Map", "Our stores", "Main Street store", "Riverside store")
        assertTrue("GET /poi_list/4/26" in server.requests)
    }
}
