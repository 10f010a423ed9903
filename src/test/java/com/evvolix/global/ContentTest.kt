package com.evvolix.global

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import net.evdevik.cmsframework.view.htmlview.HtmlView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The content screens (jobs 4 to 10), on a screen tall enough to show a whole list. */
@Config(qualifiers = "h1000dp")
abstract class ContentTest : AppTest() {

    /** Waits for the top screen to be a [T]. */
    inline fun <reified T : View> top(): T {
        host.idleUntil { host.topScreen() is T }
        return host.topScreen() as T
    }

    /** Waits for the top screen to show just [texts]. */
    fun shows(vararg texts: String) {
        host.idleUntil { host.texts() == texts.toList() }
        assertEquals(texts.toList(), host.texts())
    }

    private fun html(): String? = (host.find(host.topScreen()) { it is HtmlView } as HtmlView?)
        ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /** Waits for the top screen's web view to load a page holding [parts]. */
    fun assertHtml(vararg parts: String) {
        host.idleUntil { html()?.let { page -> parts.all { it in page } } == true }
        parts.forEach { assertTrue("$it in ${html()}", html()?.contains(it) == true) }
    }

    /** Waits for the map in the top screen. */
    fun map(): GoogleMap {
        var map: GoogleMap? = null
        host.idleUntil {
            activity.supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>()
                .lastOrNull { fragment -> host.find(host.topScreen()) { it === fragment.view } != null }?.getMapAsync { map = it }
            map != null
        }
        return map!!
    }

    /** Taps the first marker (the cluster holding the first POI; each tap zooms in) until there are [count] markers. */
    fun spread(map: GoogleMap, count: Int) = repeat(10) { if (map.markers.size < count) map.clickMarker(map.markers.first()) }

    /** Taps the filter button, ticks the categories at [picks] and presses [button]. */
    fun filter(vararg picks: Int, button: Int = DialogInterface.BUTTON_POSITIVE) {
        host.tap("Filters")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        host.idleUntil { dialog.listView.childCount > 0 }
        picks.forEach { shadowOf(dialog).clickOnItem(it) }
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun events() = GoogleAnalytics.getInstance(activity).hits.filter { it["&t"] == "event" }.map { "${it["&ea"]} ${it["&el"]}" }
}
