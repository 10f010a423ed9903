/*
 * Runs a catalog search list. Each query from the bus becomes a GET or a gzip-compressed POST
 * request, and parsed responses are shown through listBeanDidFetch on the UI thread. The last
 * query and its results are kept as state. That state is seeded from the screen's delegate at
 * construction, and handed back to it with the first visible position when an item is chosen. A
 * returning screen can then redraw and scroll back without a new request. currentOperation holds
 * the request in flight so the next query can abort it.
 */
package net.evdevik.cmsframework.screen.provider

import android.support.v7.widget.LinearLayoutManager
import com.fasterxml.jackson.databind.ObjectMapper
import de.halfbit.tinybus.Subscribe
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import net.evdevik.cmsframework.api.Bean
import net.evdevik.cmsframework.api.HttpOperation
import net.evdevik.cmsframework.api.JsonUpdateUi
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.provider.CatalogSearchByResourceRequestBean
import net.evdevik.cmsframework.api.provider.CatalogSearchRequestBean
import net.evdevik.cmsframework.api.provider.CatalogSearchResponseBean
import net.evdevik.cmsframework.api.provider.PDFItem
import net.evdevik.cmsframework.bus.QueryBusEvent
import net.evdevik.cmsframework.getEnvironment
import net.evdevik.cmsframework.getTracer
import net.evdevik.cmsframework.screen.base.BaseListScreenPresenter
import net.evdevik.cmsframework.util.html.SimpleHtmlParser
import net.evdevik.cmsframework.util.logging.Perkins
import net.evdevik.cmsframework.view.cmsimage.CmsImageView
import org.jetbrains.anko.runOnUiThread

class CatalogSearchScreenPresenter(screen: CatalogSearchScreen) : BaseListScreenPresenter(screen) {

    /**
     * Holds the query whose results are shown, and a repeat of it is ignored in onQuery.
     */
    private var lastQuery = ""
    private var lastResults: CatalogSearchResponseBean? = null
    override val itemImageType = CmsImageView.Type.NONE
    private var currentOperation: HttpOperation? = null

    init {
        if (screen.delegate != null) {
            lastQuery = screen.delegate!!.catalogSearchCachedQuery
            lastResults = screen.delegate!!.catalogSearchCachedResults
        }

        screen.toolbar?.searchView?.setQuery(lastQuery, false)
    }

    override fun screenDidLoad() {
        super.screenDidLoad()
        // Cached results are shown at once and scrolled to the stored position, which is 0 when
        // the delegate gives none.
        if (lastResults != null) {
            listBeanDidFetch(lastResults!!)
            val scrollOffset = (screen as CatalogSearchScreen).delegate?.catalogSearchCachedScrollOffset ?: 0
            val layoutManager = screen.itemListView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPosition(scrollOffset)
        }
    }

    /**
     * Left empty, so results come only from onQuery or the cached values.
     */
    override fun doFetchBean() {
    }

    @Subscribe
    fun onQuery(queryEvent: QueryBusEvent) {
        // A search still in flight is dropped first, so its late results never replace what this
        // query shows.
        currentOperation?.abort()
        // This check comes after the abort. If B is in flight while A is shown and A is typed
        // again, B is cancelled and A's results stay.
        if (queryEvent.query == lastQuery) {
            return
        }
        // An empty query clears the list with an empty response bean and sends no request.
        if (queryEvent.query == "") {
            lastQuery = ""
            lastResults = CatalogSearchResponseBean()
            listBeanDidFetch(lastResults!!)
            return
        }
        screen.context.getTracer().search("catalog", queryEvent.query)
        val screen = screen as CatalogSearchScreen
        // RESOURCE scope adds the screen's scopeId to the request, and any other scope sends only
        // the query text.
        val request = when (screen.scope) {
            CatalogSearchScreen.SearchScope.RESOURCE -> {
                CatalogSearchByResourceRequestBean(queryEvent.query, screen.scopeId)
            }
            else -> CatalogSearchRequestBean(queryEvent.query)
        }

        val context = screen.context

        // lastQuery and lastResults change only when a bean arrived, so on any error the previous
        // list and query stay.
        val onSearchResponse: (ResponseStatus, CatalogSearchResponseBean?) -> Unit = { rs, r ->
            currentOperation = null
            if (r != null) {
                lastQuery = queryEvent.query
                lastResults = r
                listBeanDidFetch(r)
            }
        }

        "".run {
            val operation = HttpOperation(context.getEnvironment().endPointPrefix + request._endPoint)
            val updateUi = JsonUpdateUi(context, request)
            val beanMapper = ObjectMapper().setFilterProvider(Bean.filterProvider)
            // POST bodies are sent as gzip-compressed JSON
            val postData = try {
                if (request._post) {
                    val cbs = ByteArrayOutputStream()
                    GZIPOutputStream(cbs).run {
                        write(beanMapper.writeValueAsString(request).toByteArray())
                        flush()
                        close()
                    }
                    cbs.close()
                    cbs.toByteArray()
                } else {
                    null
                }
            } catch (e: Exception) {
                if (request._post) {
                    updateUi(false, true)
                    onSearchResponse(ResponseStatus.REQUEST_ERROR, null)
                    currentOperation = operation
                    return@run
                }
                null
            }
            // Runs with the raw response text. A parse failure is logged and becomes a null bean,
            // and both outcomes move to the UI thread.
            val parseJsonResponse: (String?) -> Unit = {
                val r = try {
                    beanMapper.readValue(it, CatalogSearchResponseBean::class.java)
                } catch (e: Exception) {
                    Perkins.WARN.log(e.toString())
                    null
                }
                context.runOnUiThread {
                    if (r != null) {
                        updateUi(false, false)
                        onSearchResponse(ResponseStatus.SUCCESS, r)
                    } else {
                        updateUi(false, true)
                        onSearchResponse(ResponseStatus.RESPONSE_ERROR, null)
                    }
                }
            }
            // Called with true before the request goes out, and every completion path above calls
            // it again with false first.
            updateUi(true, false)
            if (request._post) {
                operation.postJson(postData!!, parseJsonResponse)
            } else {
                operation.getJson(parseJsonResponse)
            }
            currentOperation = operation
        }
    }

    /**
     * Parses the item's HTML snippet once and keeps the result on the item, so rebinding a row
     * does not parse again.
     */
    private fun PDFItem.doCharSequenceForItem(): CharSequence {
        if (this._spannableCache == null) {
            this._spannableCache = SimpleHtmlParser(screen.context, this.snippet).parse()
        }

        return this._spannableCache!!
    }

    override fun charSequenceForItem(item: ListResponseBean.NavigationalItem): CharSequence {
        return (item as PDFItem).doCharSequenceForItem()
    }

    override fun handleItemSelection(item: ListResponseBean.NavigationalItem): Boolean {
        val catalogSearchScreen = screen as CatalogSearchScreen
        // Without a delegate the selection is left unhandled by returning false.
        if (catalogSearchScreen.delegate == null) {
            return false
        }

        val layoutManager = screen.itemListView.layoutManager
        // The first visible row is passed on as the offset that screenDidLoad scrolls back to when
        // the delegate returns it.
        val scrollOffset = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        catalogSearchScreen.delegate?.didSelectCatalogSearchResult(item as PDFItem, lastQuery, lastResults, scrollOffset)
        return true
    }
}
