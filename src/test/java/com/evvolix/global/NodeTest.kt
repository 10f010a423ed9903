/*
 * Opens the welcome node and checks its body, its children and the node and header image requests.
 * It then taps a child and checks that a second node is pushed onto the detail stack.
 */
package com.evvolix.global

import net.evdevik.cmsframework.screen.node.NodeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NodeTest : ContentTest() {

    @Test
    fun aNodeShowsItsBodyImageAndChildrenAndAChildOpens() {
        openFromMenu("Welcome")
        top<NodeScreen>()
        // The first text joins title and body with a blank line; the rest are the node's child
        // rows and links.
        shows("Welcome\n\nEverything about our stores in one place.", "About us", "Help", "Garden chairs",
            "Main Street store", "Follow us", "Call us", "Tell us what you think")
        assertTrue(server.requests.containsAll(listOf("GET /node/1", "GET /image/320.00/160.00/1.0/welcome.jpg")))

        host.tap("Help")
        shows("Help\n\nAnswers to common questions.", "Opening hours")
        assertEquals(11, top<NodeScreen>().beanId)
        assertEquals(2, activity.detailStack.count)
    }
}
