/*
 * Checks the item list's category filter against CmsServer: opening the Offers list, choosing
 * categories, resetting, and lists whose category wrapper is missing or empty. Each test reads
 * server.requests to prove which fetches the app made and how often. It also counts the
 * FiltersFloatingIconButton children of the top ItemListScreen to see whether the filter button
 * was added.
 */
package com.evvolix.global

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.view.ViewGroup
import com.fasterxml.jackson.databind.node.ObjectNode
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.screen.list.ItemListScreen
import net.evdevik.cmsframework.view.toolbarbutton.FiltersFloatingIconButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ItemListTest : ContentTest() {

    /**
     * Every text the unfiltered list shows, its heading included; the filtered expectations drop
     * entries from this set.
     */
    private val all = arrayOf("Offers", "Garden chairs", "Kitchen knives", "Outdoor grill", "Spring sale online")

    /**
     * Counts direct children of the screen only, so a filter button nested deeper would not be
     * counted.
     */
    private fun filterButtons() = top<ItemListScreen>().let { screen ->
        (0 until screen.childCount).count { screen.getChildAt(it) is FiltersFloatingIconButton }
    }

    @Test
    fun theCategoryFilterRefetchesTheListAndResetShowsAllAgain() {
        openFromMenu("Offers")
        shows(*all)
        assertTrue(server.requests.containsAll(listOf("GET /item_list/3", "GET /categories/20")))

        // Picking choices 0 and 2 must refetch the list with both category ids joined by a comma
        // after the list id.
        filter(0, 2)
        shows("Offers", "Garden chairs", "Outdoor grill", "Spring sale online")
        assertTrue("GET /item_list/3/21,23" in server.requests)

        // The negative button resets the filter: the list is fetched with an empty suffix,
        // categories are still fetched only once, and the single button shows that no second one
        // was added.
        filter(button = BUTTON_NEGATIVE)
        shows(*all)
        assertTrue("GET /item_list/3/" in server.requests)
        assertEquals(1, server.requests.count { it == "GET /categories/20" })
        assertEquals(1, filterButtons())
    }

    @Test
    fun anEmptyFilterChoiceWarnsAndKeepsTheList() {
        openFromMenu("Offers")
        shows(*all)
        // Confirming with nothing chosen must warn and not refetch; the single item_list request
        // below checks the second half.
        filter()
        assertEquals(activity.getString(R.string.filters_warn), ShadowToast.getTextOfLatestToast())
        host.idle()
        shows(*all)
        assertEquals(listOf("GET /item_list/3"), server.requests.filter { it.startsWith("GET /item_list/") })
    }

    @Test
    fun categoriesAreAskedForOnlyWithAWrapperAndTheButtonShownOnlyWhenThereAreSome() {
        // Editing the server's content tree before opening changes what it answers; a wrapper of 0
        // must stop the categories request and the button.
        val list = server.content.path("itemLists").get("3") as ObjectNode
        list.put("categoryWrapper", 0)
        openFromMenu("Offers")
        shows(*all)
        assertEquals(listOf<String>(), server.requests.filter { it.startsWith("GET /categories/") })
        assertEquals(0, filterButtons())

        // An empty array under key 20 gives a wrapper with no categories, so the request is made
        // but no button appears.
        list.put("categoryWrapper", 20)
        (server.content.path("categories") as ObjectNode).putArray("20")
        openFromMenu("Offers")
        // The categories arrive after the list has shown, so the test polls for the request.
        assertTrue(host.idleUntil { "GET /categories/20" in server.requests })
        host.idle()
        assertEquals(0, filterButtons())
    }
}
