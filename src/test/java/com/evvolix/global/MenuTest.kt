/*
 * Covers the navigation drawer. Choosing an entry replaces the detail stack and closes the drawer,
 * and a sync that adds a drawer entry makes the menu grow. The unread badge's circle must be drawn
 * centred within its icon. The sync is driven by editing the server's sync object and then running
 * SyncManagerIntentService through host.runServices.
 */
package com.evvolix.global

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.fasterxml.jackson.databind.node.ObjectNode
import net.evdevik.cmsframework.screen.menu.MenuScreen
import net.evdevik.cmsframework.screen.page.PageScreen
import net.evdevik.cmsframework.service.SyncManagerIntentService
import net.evdevik.cmsframework.view.cmsimage.CmsImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MenuTest : AppTest() {

    @Test
    fun aDrawerItemReplacesTheDetailStackAndASyncThatChangesTheDrawerRefreshesTheMenu() {
        host.tap("Menu")
        openFromMenu("About us")
        assertTrue(host.topScreen() is PageScreen)
        assertEquals(1, activity.detailStack.count)
        assertFalse(activity.masterDetailLayout.isOpen)

        val sync = server.content.path("sync") as ObjectNode
        // The raised version and the appended Page entry together form the changed drawer that the
        // sync must bring into the menu.
        sync.put("version", 4)
        sync.withArray("drawer").addObject().put("id", 12).put("class", "Page").put("title", "Opening hours")
        activity.startService(Intent(activity, SyncManagerIntentService::class.java))
        host.runServices()
        val menu = host.topScreen(activity.masterViewPager) as MenuScreen
        // 10 rows is the count the test expects once the new entry is in; the adapter fills
        // asynchronously, so the test polls.
        assertTrue(host.idleUntil { menu.itemListView.adapter.itemCount == 10 })
        // The new row is last, so the list is scrolled to it before its text can be found among
        // the shown views.
        host.scrollToEnd(menu)
        assertTrue(host.idleUntil { "Opening hours" in host.texts(menu) })
    }

    @Test
    fun theUnreadCountBadgeIsDrawnWithinItsIcon() {
        val icon = host.find(host.topScreen(activity.masterViewPager)) { it is CmsImageView && it.type == CmsImageView.Type.BADGE_ICON }!!
        val circles = mutableListOf<List<Float>>()
        // This canvas records each drawCircle call instead of drawing, so the test sees the exact
        // centre and radius the badge background uses.
        icon.background.draw(object : Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { circles += listOf(cx, cy, radius) }
        })
        // Exactly one circle is expected, centred in the icon, with a radius of half its width.
        assertEquals(listOf(listOf(icon.width / 2f, icon.height / 2f, icon.width / 2f)), circles)
    }
}
