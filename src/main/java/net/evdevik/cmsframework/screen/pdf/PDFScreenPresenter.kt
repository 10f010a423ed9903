/*
 * Acts as the delegate for the PDF screen, its page-grid screen and the catalog search screen
 * opened from it. Once the screen loads it sets the tracking title and registers itself as the
 * screen's delegate, so that requests for the grid or for search reach it. Both are pushed as
 * detail screens with this presenter as their delegate. When either reports a chosen page, the
 * presenter moves the PDF pager there and then pops the detail screen. Search state is kept here
 * so that a search screen opened again can restore it.
 */
package net.evdevik.cmsframework.screen.pdf

import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.api.provider.CatalogSearchResponseBean
import net.evdevik.cmsframework.api.provider.PDFItem
import net.evdevik.cmsframework.screen.ScreenPresenter
import net.evdevik.cmsframework.screen.provider.CatalogSearchScreen
import net.evdevik.cmsframework.util.time.afterShortDelayOnUI

class PDFScreenPresenter(screen: PDFScreen) : ScreenPresenter<PDFScreen>(screen), PDFScreen.Delegate,
  PDFPageGridScreen.Delegate, CatalogSearchScreen.Delegate {

  /**
   * The delegate must be set here, or the screen's requests to open the grid or search have no
   * receiver.
   */
  override fun screenDidLoad() {
    super.screenDidLoad()

    trackingTitle = screen.pdfItem.title

    screen.delegate = this
  }


  // region PDFScreen.Delegate --------------------------------------------------------------------------------
  override fun shouldOpenPDFPageGrid(pdfScreen: PDFScreen, currentPage: Int) {
    screen.context.getUiController().pushDetail(
        PDFPageGridScreen(screen.context, pdfScreen.pdfItem, currentPage).apply { delegate = this@PDFScreenPresenter })
  }

  override fun shouldOpenPDFSearch(pdfScreen: PDFScreen) {
    screen.context.getUiController().pushDetail(
        CatalogSearchScreen(screen.context, CatalogSearchScreen.SearchScope.RESOURCE, pdfScreen.pdfItem.id)
            .apply { delegate = this@PDFScreenPresenter })
  }
  // endregion PDFScreen.Delegate --------------------------------------------------------------------------------


  // region PDFPageGridScreen.Delegate --------------------------------------------------------------------------------
  override fun shouldChangeToPage(gridScreen: PDFPageGridScreen, page: Int) {
    // Pages are numbered from 1 and pager items from 0, so page 3 becomes item 2.
    screen.viewPager.currentItem = page - 1
    // The pager is moved first, and the detail screen is popped only after a short delay on the UI
    // thread.
    afterShortDelayOnUI { screen.context.getUiController().popDetail() }
  }
  // endregion PDFPageGridScreen.Delegate --------------------------------------------------------------------------------


  // region CatalogSearchScreen.Delegate --------------------------------------------------------------------------------
  private var cachedQuery = ""
  /**
   * These getters hand the last search back to a newly opened search screen: an empty query, null
   * results and offset 0 until a result has been selected.
   */
  override val catalogSearchCachedQuery get() = cachedQuery

  private var cachedQueryResults: CatalogSearchResponseBean? = null
  override val catalogSearchCachedResults get() = cachedQueryResults

  private var cachedQueryScrollOffset = 0
  override val catalogSearchCachedScrollOffset get() = cachedQueryScrollOffset

  override fun didSelectCatalogSearchResult(pdfItem: PDFItem, query: String, results: CatalogSearchResponseBean?,
                                            scrollOffset: Int) {
    // Stored before the page changes, so the next search screen resumes at the same query, results
    // and scroll position.
    cachedQuery = query
    cachedQueryResults = results
    cachedQueryScrollOffset = scrollOffset

    screen.viewPager.currentItem = pdfItem.page - 1
    afterShortDelayOnUI { screen.context.getUiController().popDetail() }
  }
  // endregion CatalogSearchScreen.Delegate --------------------------------------------------------------------------------
}
