/*
 * Opens POIs from the stores list. A point with a location shows a Map button that leads to a
 * single-marker map with a route action. A point without a location shows no such button.
 */
package com.evvolix.global

import android.content.Intent
import net.evdevik.cmsframework.screen.map.MapScreen
import net.evdevik.cmsframework.screen.poilist.POIScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class POITest : ContentTest() {

    @Test
    fun aPOIWithALocationHasAMapWithARouteAndOneWithoutHasNone() {
        openFromMenu("Our stores")
        host.tap("Main Street store")
        top<POIScreen>()
        assertHtml("<h1>Main Street store</h1>")
        shows("Map")
        assertTrue("GET /poi/41" in server.requests)

        host.tap("Map")
        // Opened from a POI, the map screen holds that point as its single POI and shows one
        // marker at its coordinates.
        assertEquals("Main Street store", top<MapScreen>().singlePOI!!.title)
        val marker = map().markers.single()
        assertEquals(40.4168 to -3.7038, marker.position.latitude to marker.position.longitude)
        // Route starts a view intent to a maps URL with an empty start and the marker's
        // coordinates as destination, and traces one event.
        host.tap("Route")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://maps.google.com/maps?saddr=&daddr=40.4168,-3.7038", intent.dataString)
        assertEquals(listOf("google_maps_route Main Street store"), events())

        openFromMenu("Our stores")
        host.tap("Phone help desk")
        top<POIScreen>()
        assertHtml("<h1>Phone help desk</h1>")
        // With no arguments this asserts that nothing besides the HTML shows, so this point has no
        // Map button.
        shows()
    }
}
