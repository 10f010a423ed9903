/*
 * Checks what a node's linked children do when tapped. Web and dial links start activities, which
 * are read from the shadow activity's queue of started intents. An unknown item type asks through
 * a dialog before opening the store page, and the drawer's mail entry starts a chooser wrapping a
 * send intent. The second test turns on Robolectric's activity check, so a link that nothing
 * installed handles starts nothing and leaves the node on top.
 */
package com.evvolix.global

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import net.evdevik.cmsframework.screen.node.NodeScreen
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class LinksTest : AppTest() {

    /**
     * Pops the next started intent, or null; each call consumes one, so a null later means the
     * last tap started nothing new.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun linkedItemsOpenTheirIntentsAndAnUnknownTypeOffersTheStoreUpdate() {
        host.tap("Menu")
        openFromMenu("Welcome")
        assertTrue(host.topScreen() is NodeScreen)
        host.scrollToEnd()
        host.tap("Follow us")
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/storefront")).toUri(0), started().toUri(0))
        host.tap("Call us")
        assertEquals(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15550100")).toUri(0), started().toUri(0))
        // Links start outside activities without pushing a screen, so the detail stack still holds
        // only the node.
        assertEquals(1, activity.detailStack.count)

        host.tap("Tell us what you think")
        // The unknown type only shows the dialog; nothing starts until its positive button is
        // clicked.
        assertNull(started())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        assertEquals(Uri.parse("https://store.example/app/storefront"), started().data)

        host.tap("Menu")
        // The mail entry sits at the end of the drawer list, so the menu is scrolled before tap
        // searches for it.
        host.scrollToEnd(host.topScreen(activity.masterViewPager))
        host.tap("Write to us", host.topScreen(activity.masterViewPager))
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("message/rfc822", send.type)
        assertArrayEquals(arrayOf("hello@storefront.example"), send.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun aLinkThatNoInstalledAppOpensIsOnlyLogged() {
        // With the check on, an intent that no installed activity resolves fails to start instead
        // of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        host.tap("Menu")
        openFromMenu("Welcome")
        host.scrollToEnd()
        host.tap("Call us")
        assertNull(started())
        assertTrue(host.topScreen() is NodeScreen)
    }
}
