/*
 * Drives the PDF screen of one catalogue. openSpringCatalogue walks the menu, provider and
 * catalogue taps and keeps the resulting PDFScreen in pdf; each of the first four tests calls it
 * first. The pager, its buttons, the page grid and the catalogue search are checked through
 * visible texts and server.requests. pageShown looks through the PDFView fragments for a loaded
 * page image. The last test stands apart: it drives a SimpleProgressView alone through a recording
 * canvas.
 */
package com.evvolix.global

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v7.widget.GridLayoutManager
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import net.evdevik.cmsframework.screen.pdf.PDFPageGridItemView
import net.evdevik.cmsframework.screen.pdf.PDFPageGridView
import net.evdevik.cmsframework.screen.pdf.PDFPageGridScreen
import net.evdevik.cmsframework.screen.pdf.PDFScreen
import net.evdevik.cmsframework.screen.pdf.PDFView
import net.evdevik.cmsframework.screen.provider.CatalogSearchScreen
import net.evdevik.cmsframework.view.progress.SimpleProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 15, 16 and 17 (the search in one catalog): the "Spring catalogue" PDF of provider "Home and Co". */
class PdfTest : ContentTest() {

    /**
     * Set by openSpringCatalogue; reading it before that throws.
     */
    private lateinit var pdf: PDFScreen

    private fun openSpringCatalogue() {
        openFromMenu("Catalogues")
        // Provider and catalogue rows arrive asynchronously, so each tap first waits for its text.
        host.idleUntil { "Home and Co" in host.texts() }
        host.tap("Home and Co")
        host.idleUntil { "Spring catalogue" in host.texts() }
        host.tap("Spring catalogue")
        // top infers PDFScreen from the type of pdf.
        pdf = top()
    }

    /** Whether the pager shows the image of [page]. */
    private fun pageShown(page: Int) = activity.supportFragmentManager.fragments.filterIsInstance<PDFView>()
        .any { it.page == page && (host.find(it.view) { v -> v is SubsamplingScaleImageView } as SubsamplingScaleImageView).isImageLoaded }

    /**
     * Finds the button by content description; the !! fails the test if it is missing.
     */
    private fun button(name: String) = host.find(pdf) { it.contentDescription == name }!!

    @Test
    fun thePdfShowsItsPagesInAPagerTurnedByTheButtons() {
        openSpringCatalogue()
        // The counter is the one-based page over the page count.
        shows("1/3")
        assertTrue(host.idleUntil { pageShown(1) })
        assertTrue("GET /pdf/81/page_1_1.00_imgpdf" in server.requests)

        host.tap("Next")
        shows("2/3")
        assertTrue(host.idleUntil { pageShown(2) })
        assertTrue("GET /pdf/81/page_2_1.00_imgpdf" in server.requests)
        host.tap("Previous")
        shows("1/3")
        // The pager index is zero-based, so page 1 is item 0.
        assertEquals(0, pdf.viewPager.currentItem)
    }

    @Test
    fun theButtonsStopAtTheFirstAndTheLastPage() {
        openSpringCatalogue()
        // On the first page only Previous is disabled; after two Next taps the last page disables
        // Next instead.
        assertFalse(button("Previous").isEnabled)
        assertTrue(button("Next").isEnabled)
        host.tap("Next")
        host.tap("Next")
        shows("3/3")
        assertFalse(button("Next").isEnabled)
        assertTrue(button("Previous").isEnabled)
    }

    @Test
    fun thePageGridHighlightsTheCurrentPageAndTurnsThePdfToTheTappedOne() {
        openSpringCatalogue()
        host.tap("Next")
        host.tap("Pages")
        val grid = top<PDFPageGridScreen>()
        shows("1", "2", "3")
        // Each thumbnail is fetched separately, so the test waits until all three requests have
        // been made.
        assertTrue(host.idleUntil { (1..3).all { "GET /pdf_thumb/90.00/127.00/1.0/81_${it}_cccccc" in server.requests } })
        val highlighted = (1..3).filter { page ->
            (host.find(grid) { it is PDFPageGridItemView && it.pdfPageNumberTextView.text == "$page" } as PDFPageGridItemView).keepsHighlight
        }
        // Only the page shown before the grid opened, page 2, keeps the highlight.
        assertEquals(listOf(2), highlighted)
        val gridView = host.find(grid) { it is PDFPageGridView } as PDFPageGridView
        // With zero width available, the grid must still lay out one column.
        gridView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(1, (gridView.layoutManager as GridLayoutManager).spanCount)

        // Tapping a thumbnail returns to the same PDFScreen instance, turned to that page.
        host.tap("3")
        assertTrue(host.idleUntil { host.topScreen() === pdf })
        shows("3/3")
    }

    @Test
    fun theSearchInThePdfTurnsItToTheChosenPageAndComesBackWithTheSameResults() {
        openSpringCatalogue()
        host.tap("Search")
        // Setting the query without submitting must still post the search; the two-second idle
        // gives it time.
        top<CatalogSearchScreen>().toolbar!!.searchView!!.setQuery("table", false)
        host.idle(2000)
        // The posted body carries the query and the catalogue's resource id.
        assertEquals("""{"query":"table","resource":81}""", server.posted["/catalog/search2"].toString())
        val results = host.texts()
        // The first line of each text: the query itself, then one row per matching page.
        assertEquals(listOf("table", "Spring catalogue, page 2", "Spring catalogue, page 3"), results.map { it.substringBefore("\n") })

        // results[2] is the page 3 hit, so tapping it must return to pdf showing 3/3.
        host.tap(results[2])
        assertTrue(host.idleUntil { host.topScreen() === pdf })
        shows("3/3")

        host.tap("Search")
        top<CatalogSearchScreen>()
        // Reopening the search shows the same texts with no second POST, so the earlier results
        // are kept.
        shows(*results.toTypedArray())
        assertEquals(1, server.requests.count { it == "POST /catalog/search2" })
    }

    /** A page's progress, as PDFView restarts it when the page is hidden: it waits, spins and fades out again. */
    @Test
    fun aRestartedProgressShowsItsSpinnerAgain() {
        val progress = SimpleProgressView(activity)
        // Added to the window so the view is attached before it is drawn by hand.
        activity.addContentView(progress, ViewGroup.LayoutParams(100, 100))
        host.idle()
        val alphas = mutableListOf<Int>()
        val canvas = object : Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            // Records the alpha of each arc's paint: ushr 24 keeps the top 8 bits of the ARGB
            // colour.
            override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) { alphas += paint.color ushr 24 }
        }
        // Clearing before each draw leaves only the last frame's arcs in alphas.
        fun frames(count: Int) = repeat(count) { alphas.clear(); progress.draw(canvas) }
        progress.updateProgress(1f)
        // 120 frames after full progress, the last frame still draws arcs but only at alpha 0;
        // with no arcs, max would throw.
        frames(120)
        assertEquals(0, alphas.max())
        progress.restart()
        frames(20)
        // Within 20 frames of restart, an arc is drawn fully opaque again.
        assertEquals(255, alphas.max())
    }
}
