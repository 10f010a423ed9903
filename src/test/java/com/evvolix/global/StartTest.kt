/*
 * Checks the layout at launch: the master pager's top screen is the menu and the detail top is
 * home, each with its first rows. It also checks that the Menu button opens the master-detail
 * layout and that back closes it again.
 */
package com.evvolix.global

import net.evdevik.cmsframework.screen.home.HomeScreen
import net.evdevik.cmsframework.screen.menu.MenuScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun startShowsTheMenuAndHomeAndTheMenuButtonTogglesTheMenu() {
        assertTrue(host.topScreen(activity.masterViewPager) is MenuScreen)
        assertTrue(host.topScreen() is HomeScreen)
        assertEquals(listOf("Notifications", "Welcome", "About us"), host.texts(host.topScreen(activity.masterViewPager)).take(3))
        assertEquals(listOf("Summer opening hours", "This week's flyer", "Welcome to the app"), host.texts())

        assertFalse(activity.masterDetailLayout.isOpen)
        host.tap("Menu")
        assertTrue(activity.masterDetailLayout.isOpen)
        // Back closes the open menu; idle lets the close finish before the check.
        activity.onBackPressed()
        host.idle()
        assertFalse(activity.masterDetailLayout.isOpen)
    }
}
