/*
 * Opens notifications from the home list and checks what the app shows, stores in Realm and posts
 * on its bus. A Changes subscriber, registered in open, counts NotificationListChangeBusEvents, so
 * each test can assert that the list changed once or not at all. stored reads the Realm copy by id
 * to check its title, icon and read flag. back returns to the home screen so a list entry can be
 * tapped again.
 */
package com.evvolix.global

import com.fasterxml.jackson.databind.node.ObjectNode
import de.halfbit.tinybus.Subscribe
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.bus.NotificationListChangeBusEvent
import net.evdevik.cmsframework.getBus
import net.evdevik.cmsframework.getRealm
import net.evdevik.cmsframework.realm.Notification
import net.evdevik.cmsframework.screen.home.HomeScreen
import net.evdevik.cmsframework.screen.notification.FlyerNotificationScreen
import net.evdevik.cmsframework.screen.notification.NotificationScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Jobs 11 and 12: a notification opened from the home list. */
class NotificationTest : ContentTest() {

    /** Counts the NotificationListChangeBusEvents posted on the app's bus. */
    class Changes {
        /**
         * Counts only from registration in open onward, so nothing posted before the first open is
         * counted.
         */
        var count = 0
        @Subscribe fun on(event: NotificationListChangeBusEvent) { count++ }
    }

    private val changes = Changes()

    /**
     * Reads the stored notification with that id, taking the first match.
     */
    private fun stored(id: Int) = activity.getRealm().where(Notification::class.java).equalTo("id", id).findFirst()

    private fun open(title: String) {
        // Registered before the tap, so a change posted while the notification opens is counted.
        activity.getBus().register(changes)
        host.tap(title)
        // Two seconds on both clocks let the fetch and the screen's delayed work finish before the
        // asserts.
        host.idle(2000)
    }

    private fun back() {
        activity.onBackPressed()
        host.idleUntil { host.topScreen() is HomeScreen }
        host.idle()
    }

    @Test
    fun aNotificationIsShownAndMarkedReadWithTheServersTitleOnlyTheFirstTime() {
        // New title and icon values on the server let the test tell the fetched values from the
        // ones first listed.
        val content = server.content.path("notifications").get("51") as ObjectNode
        content.put("title", "Welcome aboard").put("icon", 155)
        open("Welcome to the app")
        top<NotificationScreen>()
        assertHtml("<h1>Welcome aboard</h1>", "Thank you for installing our app.")
        assertTrue("GET /notification/51" in server.requests)
        // The stored row now holds the server's title and icon and is marked read.
        assertEquals(listOf("Welcome aboard", "155", "true"), stored(51).let { listOf(it.title, "${it.icon}", "${it.read}") })
        assertEquals(1, changes.count)

        back()
        // The home list now shows the server's title, so the stored change reached it.
        host.tap("Welcome aboard")
        top<NotificationScreen>()
        // A second open fetches again, yet the count stays at 1: opening an already read
        // notification posts no new change.
        host.idleUntil { server.requests.count { it == "GET /notification/51" } == 2 }
        host.idle()
        assertEquals(1, changes.count)
    }

    @Test
    fun aFlyerIsDownloadedWithProgressAndShownZoomable() {
        open("This week's flyer")
        val flyer = top<FlyerNotificationScreen>()
        assertTrue(host.idleUntil { flyer.imageView.isImageLoaded })
        assertTrue(listOf("GET /notification/52", "GET /flyer/153_File.jpg").all { it in server.requests })
        assertEquals(listOf(600, 800), listOf(flyer.imageView.sWidth, flyer.imageView.sHeight))
        assertTrue(flyer.imageView.isZoomEnabled && flyer.imageView.maxScale > flyer.imageView.scale)
        // The progress view fades out once the download has ended; an alpha of 0 marks that.
        assertTrue(host.idleUntil { flyer.progressView.alpha == 0f })
        assertTrue(stored(52).read)
        assertEquals(1, changes.count)
    }

    @Test
    fun aNotificationTheServerNoLongerHasShowsTheNetworkErrorAndStaysUnread() {
        (server.content.path("notifications") as ObjectNode).remove("51")
        open("Welcome to the app")
        assertTrue(host.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_network) })
        // A failed fetch leaves the notification unread and posts no change.
        assertFalse(stored(51).read)
        assertEquals(0, changes.count)
        back()
        // The home list keeps the titles it had, unchanged by the failed open.
        assertEquals(listOf("Summer opening hours", "This week's flyer", "Welcome to the app"), host.texts())
    }
}
