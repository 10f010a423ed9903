/*
 * Opens an item from the Offers list and checks its HTML body, the main image path, and the item
 * and image requests.
 */
package com.evvolix.global

import net.evdevik.cmsframework.screen.list.ItemScreen
import net.evdevik.cmsframework.view.itemlist.MainImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ItemTest : ContentTest() {

    @Test
    fun anItemShowsItsMainImageAndHtmlBody() {
        openFromMenu("Offers")
        host.tap("Garden chairs")
        val screen = top<ItemScreen>()
        assertHtml("<h1>Garden chairs</h1><p>Folding wooden chairs, two for the price of one.")
        assertEquals("chairs.jpg", (host.find(screen) { it is MainImageView } as MainImageView).imagePath)
        // The image request comes later than the screen itself, so the test polls for it instead
        // of asserting at once.
        assertTrue(host.idleUntil { "GET /image/320.00/240.00/1.0/chairs.jpg" in server.requests })
        assertTrue("GET /item/31" in server.requests)
    }
}
