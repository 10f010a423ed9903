package com.evvolix.global

import android.content.Intent
import com.fasterxml.jackson.databind.node.ObjectNode
import net.evdevik.cmsframework.screen.menu.MenuScreen
import net.evdevik.cmsframework.screen.page.PageScreen
import net.evdevik.cmsframework.service.SyncManagerIntentService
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
        sync.put("version", 4)
        sync.withArray("drawer").addObject().put("id", 12).put("class", "Page").put("title", "Opening hours")
        activity.startService(Intent(activity, SyncManagerIntentService::class.java))
        host.runServices()
        val menu = host.topScreen(activity.masterViewPager) as MenuScreen
        assertTrue(host.idleUntil { menu.itemListView.adapter.itemCount == 10 })
        host.scrollToEnd(menu)
        assertTrue(host.idleUntil { "Opening hours" in host.texts(menu) })
    }
}
