/*
 * Opens the Catalogues drawer item through the menu. It checks what each screen shows and which
 * requests reached the server, using server.requests and server.posted. Filtering goes through the
 * shared filter dialog helper. Searching goes either through the search screen's toolbar query or
 * by posting QueryBusEvent on the bus directly, which lets a test send queries faster than typing
 * would.
 */
package com.evvolix.global

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.text.Spanned
import android.widget.TextView
import com.fasterxml.jackson.databind.node.ObjectNode
import net.evdevik.cmsframework.bus.QueryBusEvent
import net.evdevik.cmsframework.getBus
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.screen.pdf.PDFScreen
import net.evdevik.cmsframework.screen.provider.CatalogSearchScreen
import net.evdevik.cmsframework.screen.provider.ProviderDetailScreen
import net.evdevik.cmsframework.screen.provider.ProviderListScreen
import net.evdevik.cmsframework.util.font.Font
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 13, 14 and 17 (the search over every catalog): the "Catalogues" drawer item and what it leads to. */
class CatalogTest : ContentTest() {

    /**
     * find returns null when the provider list has no view described as Search.
     */
    private fun hasSearchButton() = host.find(top<ProviderListScreen>()) { it.contentDescription == "Search" } != null

    /** Types [query] in the search screen's toolbar, then waits for the list to settle. */
    private fun search(query: String) {
        // With false the query is set but not submitted, so the query change alone has to start
        // the search.
        top<CatalogSearchScreen>().toolbar!!.searchView!!.setQuery(query, false)
        host.idle(2000)
    }

    @Test
    fun theProviderListFiltersByCategoryAndOffersTheCatalogSearch() {
        openFromMenu("Catalogues")
        shows("Catalogues", "Home and Co", "Green Garden")
        assertTrue(listOf("GET /providers/7", "GET /categories/60").all { it in server.requests })
        assertTrue(hasSearchButton())

        filter(1)
        shows("Catalogues", "Green Garden")
        // Ticking the item at index 1 posts to a path ending in /62, and the negative button later
        // posts to one ending in just a slash.
        assertTrue("POST /providers/7/62" in server.requests)
        filter(button = BUTTON_NEGATIVE)
        shows("Catalogues", "Home and Co", "Green Garden")
        assertTrue("POST /providers/7/" in server.requests)
    }

    @Test
    fun withoutCatalogsThereIsNoSearchAndResettingTheWholeListAsksNothing() {
        (server.content.path("providerLists").get("7") as ObjectNode).put("showProviderCatalogs", false)
        openFromMenu("Catalogues")
        shows("Catalogues", "Home and Co", "Green Garden")
        assertTrue(!hasSearchButton())
        filter(button = BUTTON_NEGATIVE)
        host.idle()
        // Only the first GET touched /providers/, so resetting an unfiltered list sent no POST.
        assertEquals(listOf("GET /providers/7"), server.requests.filter { it.contains("/providers/") })
    }

    @Test
    fun aProviderListsItsCatalogsAndOpensTheTappedOne() {
        openFromMenu("Catalogues")
        host.tap("Home and Co")
        top<ProviderDetailScreen>()
        shows("Home and Co\n\nFurniture and kitchenware.", "Spring catalogue", "Kitchen guide")
        assertTrue("GET /provider/71" in server.requests)

        host.tap("Kitchen guide")
        assertEquals(82, top<PDFScreen>().pdfItem.id)
        shows("1/2")
    }

    @Test
    fun theSearchOverAllCatalogsListsHighlightedPagesAndOpensTheTappedOne() {
        openFromMenu("Catalogues")
        host.tap("Search")
        search("table")
        assertEquals("""{"query":"table"}""", server.posted["/catalog/search2"].toString())
        val rows = host.texts()
        assertEquals(listOf("table", "Spring catalogue, page 2", "Spring catalogue, page 3", "Garden catalogue, page 2"),
            rows.map { it.substringBefore("\n") })
        // rows[0] reads "table", so rows[1] is the first result, whose text must be a Spanned
        // carrying font spans.
        val snippet = (host.find(host.topScreen()) { it is TextView && it.text.toString() == rows[1] } as TextView).text as Spanned
        val match = snippet.indexOf("table")
        // Several font spans can cover the match; the one starting last is the innermost, and it
        // must be bold.
        val font = snippet.getSpans(match, match, Font.Span::class.java).maxBy { snippet.getSpanStart(it) }.font
        assertEquals(activity.getStyle().fontOpenSansBold, font)

        host.tap(rows[3])
        assertEquals(83, top<PDFScreen>().pdfItem.id)
        shows("2/2")
        assertTrue(host.idleUntil { "GET /pdf/83/page_2_1.00_imgpdf" in server.requests })
    }

    @Test
    fun aClearedQueryEmptiesTheResultsAndTheSameQueryIsNotSentTwice() {
        openFromMenu("Catalogues")
        host.tap("Search")
        search("chair")
        assertEquals(3, host.texts().size)
        search("")
        assertEquals(listOf<String>(), host.texts())
        search("chair")
        // The bus repeats the toolbar's last query, so the two POSTs counted are the first "chair"
        // and the one after the clear.
        activity.getBus().post(QueryBusEvent("chair"))
        host.idle(2000)
        assertEquals(2, server.requests.count { it == "POST /catalog/search2" })
    }

    @Test
    fun clearingTheQueryWhileItsSearchRunsLeavesNoResults() {
        openFromMenu("Catalogues")
        host.tap("Search")
        top<CatalogSearchScreen>()
        activity.getBus().post(QueryBusEvent("chair"))
        // The empty query arrives before the "chair" search can answer, so that late answer must
        // not show up.
        activity.getBus().post(QueryBusEvent(""))
        host.idle(2000)
        assertEquals(listOf<String>(), host.texts())
    }
}
