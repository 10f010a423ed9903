/*
 * Opens the city map, where the nearby points start as one cluster marker, spreads them by
 * zooming, then clicks a marker and its info window.
 */
package com.evvolix.global

import android.widget.TextView
import net.evdevik.cmsframework.screen.map.MapScreen
import net.evdevik.cmsframework.screen.poilist.POIScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MapTest : ContentTest() {

    @Test
    fun closePOIsClusterAMarkerClickIsTracedAndAnInfoWindowClickOpensThePOI() {
        openFromMenu("City map")
        top<MapScreen>()
        val map = map()
        assertEquals(1, map.markers.size)
        assertTrue("GET /map/6" in server.requests)

        // Each tap on the cluster zooms in, until the harbour outlet parts from the two stores by the river.
        spread(map, 2)
        assertEquals(listOf(40.4168, 40.453), map.markers.map { it.position.latitude })
        val harbour = map.markers[1]
        map.clickMarker(harbour)
        // A marker click traces a single event carrying the point's title, and its info window
        // shows that title.
        assertEquals(listOf("marker_click Harbour outlet"), events())
        assertEquals("Harbour outlet", (host.find(map.infoWindow) { it is TextView } as TextView).text)

        map.clickInfoWindow(harbour)
        // Clicking the info window opens the POI screen for that point, bean id 43, whose detail
        // is then fetched.
        assertEquals(43, top<POIScreen>().beanId)
        assertTrue(host.idleUntil { "GET /poi/43" in server.requests })
    }
}
