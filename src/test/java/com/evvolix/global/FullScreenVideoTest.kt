/*
 * Opens a page with a web view from the Welcome item, then calls the web view's chrome client as
 * if a video asked for full screen. It checks that the video fills the frame holding both panes,
 * and that each back press undoes one step: first the video, then the open menu pane, then one
 * detail screen.
 */
package com.evvolix.global

import android.view.View
import android.webkit.WebView
import net.evdevik.cmsframework.screen.node.NodeScreen
import net.evdevik.cmsframework.screen.page.PageScreen
import net.evdevik.cmsframework.view.htmlview.HtmlView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FullScreenVideoTest : AppTest() {

    @Test
    fun aWebViewsVideoCoversBothPanesAndBackLeavesItThenClosesTheMenuThenPops() {
        host.tap("Menu")
        openFromMenu("Welcome")
        host.idleUntil { "About us" in host.texts() }
        host.tap("About us")
        val html = { host.find(host.topScreen() as? PageScreen) { it is HtmlView } }
        assertTrue(host.idleUntil { html() != null })
        val webView = html() as WebView

        val video = View(activity)
        var hidden = false
        // The callback passed in records that the custom view was hidden.
        shadowOf(webView).webChromeClient.onShowCustomView(video) { hidden = true }
        host.idle()
        val panes = activity.masterDetailLayout
        val frame = panes.parent as View
        // The video sits in a container whose parent is the frame around masterDetailLayout, so it
        // covers both panes.
        assertSame(frame, (video.parent as View).parent)
        assertTrue(video.isShown)
        assertEquals(listOf(frame.width, frame.height), listOf(video.width, video.height))

        panes.openPane()
        host.idle()
        activity.onBackPressed()
        host.idle()
        assertTrue(hidden)
        assertFalse(video.isAttachedToWindow)
        assertTrue(panes.isOpen)

        activity.onBackPressed()
        host.idle()
        assertFalse(panes.isOpen)
        assertEquals(2, activity.detailStack.count)

        activity.onBackPressed()
        assertTrue(host.idleUntil { host.topScreen() is NodeScreen && activity.detailStack.count == 1 })
    }
}
