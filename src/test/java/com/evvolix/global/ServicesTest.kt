/*
 * Exercises the app's background work against the CMS server that AppTest runs. This covers the
 * sync, queue and /me posts that CmsActivity's services send on each resume, the push message and
 * token refresh services, analytics hits, the image cache, and how a failed run is retried by
 * alarm or by a connectivity broadcast. The server reads its content on every request, so each
 * test edits server.content before calling resume(). Each test then checks what was posted, what
 * Realm stored, or what reached the bus. Events is registered only inside resume(), so bus events
 * from the first launch are never collected.
 */
package com.evvolix.global

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.android.gms.analytics.GoogleAnalytics
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.gms.iid.InstanceID
import de.halfbit.tinybus.Subscribe
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.api.IMAGE
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.image.ThumbRequestBean
import net.evdevik.cmsframework.bus.NotificationListChangeBusEvent
import net.evdevik.cmsframework.bus.RefreshMenuBusEvent
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getRealm
import net.evdevik.cmsframework.google.gcm.MyGcmInstanceIDListenerService
import net.evdevik.cmsframework.google.gcm.MyGcmListenerService
import net.evdevik.cmsframework.realm.Notification
import net.evdevik.cmsframework.realm.buildVersion
import net.evdevik.cmsframework.realm.getDeviceToken
import net.evdevik.cmsframework.realm.storedSync
import net.evdevik.cmsframework.screen.home.HomeScreen
import net.evdevik.cmsframework.screen.page.PageScreen
import net.evdevik.cmsframework.service.SyncManagerIntentService
import net.evdevik.cmsframework.util.Installation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPowerManager

/** The services CmsActivity starts on resume, and the push messages and token refreshes the host delivers. */
class ServicesTest : AppTest() {

    val app get() = RuntimeEnvironment.getApplication() as MyApplication

    /** The bus events the services post. */
    class Events {
        val seen = mutableListOf<Any>()
        @Subscribe fun onRefreshMenu(event: RefreshMenuBusEvent) { seen.add(event) }
        @Subscribe fun onNotificationListChange(event: NotificationListChangeBusEvent) { seen.add(event) }
    }

    val events = Events()

    /** The user leaves the app and comes back: CmsActivity starts its services again. */
    fun resume() {
        app.providedBus.register(events)
        // Pausing and resuming makes CmsActivity start its services again; runServices runs the
        // started services, and idle lets their callbacks on the main looper finish.
        host.controller.pause().resume()
        host.runServices()
        host.idle()
    }

    /**
     * This shadow of the app's sound pool records which raw resources were played.
     */
    val sound get() = shadowOf(app.providedAudioPlayer.soundPool)

    val content get() = server.content as ObjectNode

    @Test
    fun syncStoresTheSyncBeanAndTheBuildAndRefreshesTheMenuOnAChange() {
        // The launch sync posts version 0, build "0" and an empty tplTag. The server sends the
        // drawer only when the version differs and the template only when the tag differs, so all
        // of them are stored.
        assertEquals("""{"version":0,"build":"0","tplTag":""}""", server.posted["/sync"].toString())
        val stored = activity.getRealm().storedSync!!
        assertEquals(8, stored.drawer.size)
        assertEquals(3, stored.version)
        assertEquals("plain-1", stored.tplTag)
        assertTrue(stored.tpl.startsWith("<!DOCTYPE html>"))
        assertEquals("https://store.example/app/storefront", stored.storeURL)
        assertEquals(activity.getEnvironment().buildVersion, activity.getRealm().buildVersion)

        (content["sync"] as ObjectNode).put("version", 4).putArray("drawer")
            .addObject().put("id", 12).put("class", "Page").put("title", "Opening hours")
        // This sync posts back the stored version 3 and tag plain-1. The content now says version
        // 4, so a new drawer with one entry is sent, one RefreshMenuBusEvent is posted, and the
        // menu ends with that entry.
        resume()
        assertEquals("""{"version":3,"build":"1","tplTag":"plain-1"}""", server.posted["/sync"].toString())
        assertEquals(listOf(RefreshMenuBusEvent::class.java), events.seen.map { it.javaClass })
        assertEquals(listOf("Notifications", "Opening hours"), host.texts(host.topScreen(activity.masterViewPager)).takeLast(2))
    }

    @Test
    fun syncKeepsTheStoredDrawerAndTemplateWhenTheServerSendsNoneButAlwaysTakesTheStoreURL() {
        (content["sync"] as ObjectNode).put("storeURL", "")
        // Version and tag match, so the server sends neither drawer nor template and both stay
        // stored. storeURL is always sent, so even an empty one replaces the stored value, and no
        // menu refresh is posted.
        resume()
        val stored = activity.getRealm().storedSync!!
        assertEquals(8, stored.drawer.size)
        assertTrue(stored.tpl.startsWith("<!DOCTYPE html>"))
        assertEquals("plain-1", stored.tplTag)
        assertEquals("", stored.storeURL)
        assertTrue(events.seen.isEmpty())
    }

    @Test
    fun queueStoresNewNotificationsAndPlaysTheSound() {
        // The launch queue posted time 0, so every notification came back and the new-notification
        // sound played.
        assertEquals(0L, server.posted["/queue"]!!["time"].asLong())
        assertTrue(sound.wasResourcePlayed(R.raw.new_notification))
        sound.clearPlayed()

        (content["notifications"] as ObjectNode).putObject("54").put("time", 1717500000).put("kind", "Text").put("icon", 151)
            .put("title", "New arrivals").put("content", "<p>Out now.</p>")
        // This queue posts a non-zero time, and the server returns only entries with a later time,
        // so 54 joins 51 to 53, the list-change event is posted and the sound plays again.
        resume()
        assertEquals(1717400000L, server.posted["/queue"]!!["time"].asLong())
        assertEquals(listOf(51, 52, 53, 54), activity.getRealm().where(Notification::class.java).findAll().map { it.id }.sorted())
        assertTrue(events.seen.any { it is NotificationListChangeBusEvent })
        assertTrue(sound.wasResourcePlayed(R.raw.new_notification))
    }

    @Test
    fun pushTokenIsSentOnlyWhenItDiffersAndAgainAfterARefresh() {
        // The launch sent this token to /me and stored it as the device token.
        val token = InstanceID.getInstance(app).getToken(activity.getEnvironment().gcmSenderId, "GCM", null)
        assertEquals(token, server.pushToken)
        assertEquals(token, activity.getRealm().getDeviceToken())
        // With the token unchanged, a resume does not post /me again.
        resume()
        assertEquals(1, server.requests.count { it == "POST /me" })

        // Starting the instance-ID listener gets a new token, which is posted and stored in place
        // of the old one.
        app.startService(Intent(app, MyGcmInstanceIDListenerService::class.java))
        host.runServices()
        assertNotEquals(token, server.pushToken)
        assertEquals(server.pushToken, activity.getRealm().getDeviceToken())
    }

    @Test
    fun locationServiceSendsTheLastKnownLocation() {
        assertNull(server.location)
        // The last known GPS location reaches /me as {"lat","lng"} on the next resume.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.4168; longitude = -3.7038; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        resume()
        assertEquals("""{"lat":40.4168,"lng":-3.7038}""", server.location.toString())
    }

    @Test
    fun aPushShowsANotificationThatReopensTheAppOnHomeAndFetchesTheQueueSilently() {
        (content["notifications"] as ObjectNode).putObject("54").put("time", 1717500000).put("kind", "Text").put("icon", 151)
            .put("title", "New arrivals").put("content", "<p>Out now.</p>")
        openFromMenu("About us")
        assertTrue(host.topScreen() is PageScreen)
        sound.clearPlayed()

        app.startService(Intent(app, MyGcmListenerService::class.java).putExtra("from", activity.getEnvironment().gcmSenderId)
            .putExtra("title", "New arrivals").putExtra("icon", "151"))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The first run handles the push and the test waits for a posted notification; the second
        // run handles any services started meanwhile.
        host.runServices()
        host.idleUntil { notifications.size() > 0 }
        host.runServices()
        val notification = notifications.getNotification(0)
        assertEquals("New arrivals", notification.extras.getString(android.app.Notification.EXTRA_TEXT))
        // The large icon is fetched as a 64 by 64 thumb at scale 1.0 of the pushed icon id.
        assertTrue("GET /thumb/64.00/64.00/1.0/151" in server.requests)
        assertNotNull(notification.getLargeIcon())
        // The push also fetched the queue, so 54 is stored, but without the sound.
        assertTrue(activity.getRealm().where(Notification::class.java).equalTo("id", 54).findFirst() != null)
        assertFalse(sound.wasResourcePlayed(R.raw.new_notification))

        // Android pauses the activity on top (singleTop), hands it the intent and resumes it.
        host.controller.pause().newIntent(shadowOf(notification.contentIntent).savedIntent).resume()
        host.idle()
        assertTrue(host.topScreen() is HomeScreen)
    }

    @Test
    fun analyticsTracesScreensLinksAndCrashes() {
        val analytics = GoogleAnalytics.getInstance(app)
        openFromMenu("About us")
        // A screen view hit carries the installation id as client id and the screen's title.
        assertEquals(mapOf("&cid" to Installation.id(app), "&cd" to "About us", "&t" to "screenview"), analytics.hits.last())
        // The menu is scrolled to its end before the entry further down is opened.
        host.scrollToEnd(host.topScreen(activity.masterViewPager))
        openFromMenu("Write to us")
        // The link hit is compared without client id and screen name, leaving the event fields and
        // the mailto label.
        assertEquals(mapOf("&t" to "event", "&ec" to "ui", "&ea" to "link", "&el" to "mailto:hello@storefront.example"),
            analytics.hits.last() - "&cid" - "&cd")
        // The exception is thrown on a plain thread, so it reaches the uncaught-exception handler.
        // That handler records an exception hit whose description begins with the exception's
        // toString.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }
        assertEquals("exception", analytics.hits.last()["&t"])
        assertTrue(analytics.hits.last()["&exd"]!!.startsWith("java.lang.IllegalStateException: boom"))
    }

    @Test
    fun imagesAlreadyFetchedComeFromTheHttpCacheUntilASyncEmptiesIt() {
        // Asked for 60 by 40 at the environment's screen factor; the server sees the path with
        // scale 1.0.
        val thumb = ThumbRequestBean(151, 60f, 40f, activity.getEnvironment().screenFactor)
        // Waits on the looper until the IMAGE callback reports success and returns its cached
        // flag.
        fun fetch(): Boolean {
            var fromCache: Boolean? = null
            activity.IMAGE(thumb, {}) { status, cached, _, _ -> assertEquals(ResponseStatus.SUCCESS, status); fromCache = cached }
            host.idleUntil { fromCache != null }
            return fromCache!!
        }
        // Reported as cached, while the server has seen this path only once.
        assertTrue(fetch())
        assertEquals(1, server.requests.count { it == "GET /thumb/60.00/40.00/1.0/151" })

        (content["sync"] as ObjectNode).put("emptyCache", true)
        // A sync answering emptyCache true empties the HTTP cache, so the next fetch is not cached
        // and reaches the server a second time.
        resume()
        assertFalse(fetch())
        assertEquals(2, server.requests.count { it == "GET /thumb/60.00/40.00/1.0/151" })
    }

    @Test
    fun aFailedRunIsRetriedByAlarmWithDoublingDelayAndGivesUpAfterTenAttempts() {
        // With the server stopped, every run fails.
        server.stop()
        host.controller.pause().resume()
        // Each run schedules one retry at its start plus this delay: first at once, then 5 s,
        // doubling up to 2560 s, eleven runs in all.
        for (delay in listOf(0, 5, 10, 20, 40, 80, 160, 320, 640, 1280, 2560)) {
            val before = System.currentTimeMillis()
            host.runServices()
            // single() also checks that exactly one sync alarm exists, so each new alarm replaces
            // the last.
            val alarm = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.component == syncReceiver }
            // The trigger time minus the delay must fall within the time the run took.
            assertTrue("$delay s", alarm.triggerAtTime - delay * 1000L in before..System.currentTimeMillis())
            // The alarm's receiver takes a wake lock and keeps it until the next run finishes.
            broadcast(shadowOf(alarm.operation).savedIntent)
            assertTrue(wakeLock.isHeld)
        }
        // After the last delay, the run schedules nothing, releases the wake lock and disables the
        // receiver component.
        host.runServices()
        assertFalse(wakeLock.isHeld)
        assertTrue(alarms.scheduledAlarms.none { shadowOf(it.operation).savedIntent.component == syncReceiver })
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(syncReceiver))
    }

    @Test
    fun offlineAFailedRunWaitsForConnectivityAndTheReceiverRestartsIt() {
        server.stop()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // No active network: the failed run schedules no alarm and waits for connectivity instead.
        connectivity.setActiveNetworkInfo(null)
        host.controller.pause().resume()
        host.runServices()
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // A connectivity broadcast while still offline starts no service.
        broadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertNull(shadowOf(app).peekNextStartedService())

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Once connected, the broadcast starts the service and takes the wake lock. The run still
        // fails because the server is stopped, so it releases the lock and falls back to an alarm
        // retry.
        broadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertNotNull(shadowOf(app).peekNextStartedService())
        assertTrue(wakeLock.isHeld)
        host.runServices()
        assertFalse(wakeLock.isHeld)
        assertTrue(alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.component == syncReceiver })
    }

    val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    val syncReceiver get() = ComponentName(app, SyncManagerIntentService.AlarmReceiver::class.java)
    /**
     * The latest wake lock created; !! fails the test if none exists.
     */
    val wakeLock get() = ShadowPowerManager.getLatestWakeLock()!!

    /** Delivers [intent] as Android does: to the receiver it names, or else to each enabled one whose filter matches. */
    fun broadcast(intent: Intent) {
        val pm = app.packageManager
        // A named component is used as it is, else every receiver whose filter matches the intent.
        val targets = intent.component?.let { listOf(it) }
            ?: pm.queryBroadcastReceivers(intent, 0).map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) }
        // Only components set to ENABLED receive the intent; a disabled receiver, or one left in
        // the DEFAULT state, is skipped. Each receiver is built through its no-argument
        // constructor.
        for (target in targets.filter { pm.getComponentEnabledSetting(it) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED })
            (Class.forName(target.className).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)
    }
}
