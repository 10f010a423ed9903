/*
 * Exercises NavigationResolver directly, without taps. resolve maps a navigational item or a
 * notification to a new screen instance. It returns null when the item carries a link or has an
 * unknown type. resolveLink turns a link string into a view intent, or only into a log entry. The
 * test idles before reading started intents from the shadow activity, and each read consumes one.
 */
package com.evvolix.global

import android.content.Intent
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.poi.POIListResponseBean
import net.evdevik.cmsframework.api.provider.PDFItem
import net.evdevik.cmsframework.navigation.NavigationResolver
import net.evdevik.cmsframework.realm.Notification
import net.evdevik.cmsframework.screen.list.ItemListScreen
import net.evdevik.cmsframework.screen.list.ItemScreen
import net.evdevik.cmsframework.screen.map.MapScreen
import net.evdevik.cmsframework.screen.node.NodeScreen
import net.evdevik.cmsframework.screen.notification.FlyerNotificationScreen
import net.evdevik.cmsframework.screen.notification.NotificationScreen
import net.evdevik.cmsframework.screen.page.PageScreen
import net.evdevik.cmsframework.screen.pdf.PDFScreen
import net.evdevik.cmsframework.screen.poilist.POIListScreen
import net.evdevik.cmsframework.screen.poilist.POIScreen
import net.evdevik.cmsframework.screen.provider.ProviderDetailScreen
import net.evdevik.cmsframework.screen.provider.ProviderListScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class NavigationResolverTest : AppTest() {

    private val resolver = NavigationResolver()

    /**
     * Builds a fixture with id 2 and the given type and link; for the POI and PDF types the test
     * passes their own item classes.
     */
    private fun item(type: String, link: String = "", item: ListResponseBean.Item = ListResponseBean.Item()) =
        item.also { it.id = 2; it.type = type; it.link = link }

    /**
     * A notification fixture whose kind alone decides which screen it resolves to.
     */
    private fun notification(kind: String) = Notification().also { it.id = 51; it.kind = kind }

    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun eachTypeResolvesToItsScreenALinkToNoneAfterOpeningItAndAnUnknownTypeToNone() {
        // Each key is a fixture and each value the exact screen class it must resolve to;
        // comparing javaClass means a subclass would fail.
        val screens = mapOf(
            item("Node") to NodeScreen::class.java, item("Page") to PageScreen::class.java,
            item("ItemList") to ItemListScreen::class.java, item("Item") to ItemScreen::class.java,
            item("POIList") to POIListScreen::class.java, item("POI", item = POIListResponseBean.Item()) to POIScreen::class.java,
            item("Catalog") to ProviderListScreen::class.java, item("CatalogBrand") to ProviderDetailScreen::class.java,
            item("AppProvider") to ProviderDetailScreen::class.java, item("PDF", item = PDFItem()) to PDFScreen::class.java,
            item("Map") to MapScreen::class.java, notification("Flyer") to FlyerNotificationScreen::class.java,
            notification("Text") to NotificationScreen::class.java)
        for ((navigationalItem, screen) in screens)
            // The item's type is the assertion message, so a failure names the entry that resolved
            // wrongly.
            assertEquals(navigationalItem.type, screen, resolver.resolve(activity, navigationalItem)?.javaClass)

        // A link on the item wins over its type: no screen is returned, and after idling the dial
        // intent has been started.
        assertNull(resolver.resolve(activity, item("Page", "tel:+15550100")))
        host.idle()
        assertEquals(Intent.ACTION_DIAL, started().action)
        // An unknown type returns null and, after idling, has started nothing.
        assertNull(resolver.resolve(activity, item("Survey")))
        host.idle()
        assertNull(started())
    }

    @Test
    fun webAndSocialLinksOpenAsViewsAndUnknownSchemesAreOnlyLogged() {
        // Plain web links pass through unchanged; the link scheme is rewritten to a web address
        // chosen by its host part.
        val views = mapOf(
            "http://example.com/a" to "http://example.com/a", "https://example.com/b" to "https://example.com/b",
            "link://twitter/shop" to "https://twitter.com/shop",
            "link://youtube/UC1" to "https://www.youtube.com/channel/UC1",
            "link://linkedin/42" to "https://www.linkedin.com/#company/42")
        for ((link, uri) in views) {
            resolver.resolveLink(activity, link)
            host.idle()
            val view = started()
            // The link is the message, and action and URI are compared as one pair so a failure
            // shows both.
            assertEquals(link, listOf(Intent.ACTION_VIEW, uri), listOf(view.action, view.dataString))
        }

        // An unsupported scheme and an unknown host under the link scheme start nothing and only
        // write the failure line to the log tag checked below.
        for (link in listOf("ftp://example.com/f", "link://myspace/shop")) {
            resolver.resolveLink(activity, link)
            host.idle()
            assertNull(started())
            assertTrue(ShadowLog.getLogsForTag("PERKINS").any { it.msg == ">> Scheme resolution for $link did fail." })
        }
    }
}
