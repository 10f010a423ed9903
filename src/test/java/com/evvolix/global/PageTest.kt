/*
 * Opens the About us page and checks that its HTML is a full document built from the synced
 * template: the template's font and body style come before the page's own body. It also checks
 * that the page was fetched.
 */
package com.evvolix.global

import net.evdevik.cmsframework.screen.page.PageScreen
import org.junit.Assert.assertTrue
import org.junit.Test

class PageTest : ContentTest() {

    @Test
    fun aPageShowsItsBodyAsFullHtmlFromTheSyncedTemplate() {
        openFromMenu("About us")
        top<PageScreen>()
        assertHtml("<!DOCTYPE html><html><head><style type=\"text/css\">@font-face{font-family:'TypoBody';",
            "body{font-family:'TypoBody';color:#646464;font-size:14px;margin:15px 15px;}",
            "<h1>About us</h1><p>We are a small chain of home and garden stores.")
        assertTrue("GET /page/2" in server.requests)
    }
}
