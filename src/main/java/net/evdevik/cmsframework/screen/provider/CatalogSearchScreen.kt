/*
 * Screen for catalog search, configured with a SearchScope (ALL or RESOURCE) and a scopeId. A
 * Delegate supplies a cached query, results and scroll offset. On selection, the delegate receives
 * the chosen PDF item together with the current query, results and offset. initPresenter creates
 * the presenter that drives the screen.
 */
package net.evdevik.cmsframework.screen.provider

import android.content.Context

import net.evdevik.cmsframework.api.provider.CatalogSearchResponseBean
import net.evdevik.cmsframework.api.provider.PDFItem
import net.evdevik.cmsframework.screen.ScreenWithSearchInterface
import net.evdevik.cmsframework.screen.base.BaseScreen

class CatalogSearchScreen(context: Context, val scope: SearchScope, val scopeId: Int) : BaseScreen(context, 0),
                                                                                        ScreenWithSearchInterface {

    enum class SearchScope {
        ALL, RESOURCE
    }

    interface Delegate {
        val catalogSearchCachedQuery: String

        val catalogSearchCachedResults: CatalogSearchResponseBean?

        val catalogSearchCachedScrollOffset: Int

        /**
         * The last three arguments match the types of the three cached properties above.
         */
        fun didSelectCatalogSearchResult(pdfItem: PDFItem, query: String, results: CatalogSearchResponseBean?, scrollOffset: Int)
    }

    var delegate: Delegate? = null

    override val inhibitsNavigationGestures: Boolean = true

    override fun initPresenter(): CatalogSearchScreenPresenter {
        return CatalogSearchScreenPresenter(this)
    }

}
