/*
 * Checks the home screen's notification list through each row's accessory type. It opens
 * notifications of two kinds, then adds one to the served content and runs the queue service so
 * the list picks it up.
 */
package com.evvolix.global

import android.content.Intent
import com.fasterxml.jackson.databind.node.ObjectNode
import net.evdevik.cmsframework.realm
import net.evdevik.cmsframework.realm.Notification
import net.evdevik.cmsframework.screen.home.HomeScreen
import net.evdevik.cmsframework.screen.notification.FlyerNotificationScreen
import net.evdevik.cmsframework.screen.notification.NotificationScreen
import net.evdevik.cmsframework.service.QueueManagerIntentService
import net.evdevik.cmsframework.view.itemlist.ItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTest() {

    /**
     * Reads the accessory of each visible row and skips children that are not ItemViews.
     */
    private fun accessories() = (host.topScreen() as HomeScreen).itemListView.let { list ->
        (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? ItemView)?.accessoryType }
    }

    private fun back() {
        activity.onBackPressed()
        host.idleUntil { host.topScreen() is HomeScreen }
        host.idle()
    }

    @Test
    fun notificationsOpenByKindLoseTheirBulletOnceReadAndReloadOnChange() {
        val bullet = ItemView.AccessoryType.BULLET
        // All three served notifications start unread, so each row has a bullet.
        assertTrue(host.idleUntil { accessories() == listOf(bullet, bullet, bullet) })

        host.tap("Summer opening hours")
        assertTrue(host.topScreen() is NotificationScreen)
        // Waits until notification 53 is stored as read before going back, so its bullet is gone
        // when the list redraws.
        host.idleUntil { activity.realm.where(Notification::class.java).equalTo("id", 53).findFirst().read }
        back()
        assertEquals(listOf(ItemView.AccessoryType.DISCLOSURE, bullet, bullet), accessories())

        host.tap("This week's flyer")
        assertTrue(host.idleUntil { host.topScreen() is FlyerNotificationScreen })
        back()

        (server.content.path("notifications") as ObjectNode).putObject("54").put("time", 1717500000)
            .put("kind", "Text").put("icon", 151).put("title", "Autumn sale").put("content", "<p>Soon.</p>")
        // Starting the queue service and running services makes the app fetch the changed content;
        // the new item is expected first in a list of four.
        activity.startService(Intent(activity, QueueManagerIntentService::class.java))
        host.runServices()
        assertTrue(host.idleUntil { host.texts().firstOrNull() == "Autumn sale" })
        assertEquals(4, host.texts().size)
    }
}
