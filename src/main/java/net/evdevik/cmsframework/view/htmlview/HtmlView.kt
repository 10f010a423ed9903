/*
 * A WebView that renders an HTML string and reports the height of its content to a listener.
 * loadHtml puts a script into the body's onload and onresize attributes, and the script navigates
 * to an "iay:" URL. The WebViewClient intercepts that URL and passes the height to onDomHeight,
 * which tells eventListener only when the height changes. "card.rendered:" URLs signal a rendered
 * card, and any other URL goes to the navigation resolver instead of loading. When the parent
 * screen pauses, the view is paused, or destroyed if the screen is finishing.
 */
package net.evdevik.cmsframework.view.htmlview

import android.content.Context
import android.os.Build
import android.webkit.WebView
import android.webkit.WebViewClient
import net.evdevik.cmsframework.getNavigationResolver
import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.screen.ScreenChildPauseAware
import net.evdevik.cmsframework.view.webview.RigidWebView

open class HtmlView(context: Context) : RigidWebView(context), ScreenChildPauseAware {

    companion object {
        /**
         * Takes the largest of the body and document scroll, offset and client heights, so the
         * reported value covers whichever measure is tallest.
         */
        private val VIEWPORT_HEIGHT_JS = "window.location.href='iay:'+Math.max(document.body.scrollHeight,document.documentElement.scrollHeight,document.body.offsetHeight,document.documentElement.offsetHeight,document.body.clientHeight,document.documentElement.clientHeight);"
    }

    init {
        isHorizontalScrollBarEnabled = false
        isVerticalFadingEdgeEnabled = true
        setScrollbarFadingEnabled(false)
        isScrollContainer = false
        scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY

        settings.defaultTextEncodingName = "utf-8"
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.domStorageEnabled = false
        settings.setAppCacheEnabled(false)
        settings.setGeolocationEnabled(false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
        }

        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (shouldWebViewOverrideUrlLoading(url))
                    return true
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        webChromeClient = context.getUiController().provideWebChromeClient()
    }

    var eventListener: HtmlView.EventListener? = null

    // "iay:" urls carry the page height reported by VIEWPORT_HEIGHT_JS
    open fun shouldWebViewOverrideUrlLoading(url: String): Boolean {
        if (url.indexOf("iay:") == 0) {
            // The rest of the URL must be an integer, otherwise toInt throws
            // NumberFormatException.
            onDomHeight(url.substring("iay:".length, url.length).toInt())
        } else if (url.indexOf("card.rendered:") == 0) {
            eventListener?.htmlViewDidRenderCard(this)
        } else {
            context.getNavigationResolver().resolveLink(context, url)
        }
        // Returns true for every URL, so the WebView itself never navigates away from the loaded
        // HTML.
        return true
    }

    fun loadHtml(html: String) {
        // inject js reporting the page height on load and resize
        val newHtml = html.replace("<body", "<body onload=\"" + HtmlView.VIEWPORT_HEIGHT_JS + "\"" + " onresize=\"" + HtmlView.VIEWPORT_HEIGHT_JS + "\"")

        // The localhost base URL gives the page an http origin, against which relative links
        // resolve.
        super.loadDataWithBaseURL("http://localhost/", newHtml, "text/html", "utf-8", null)
    }

    private var lastHeight = 0
    private fun onDomHeight(height: Int) {
        // lastHeight starts at 0, so a first report of 0 is never passed on, and repeated heights
        // are dropped.
        if (height == lastHeight)
            return;
        lastHeight = height
        eventListener?.htmlViewDidKnowHeight(this, lastHeight)
    }

    override fun parentScreenWillPause(finishing: Boolean) {
        if (!finishing) {
            onPause()
        } else {
            // After destroy the WebView must not be used again.
            destroy()
        }
    }

    interface EventListener {
        fun htmlViewDidKnowHeight(htmlView: HtmlView, height: Int)
        fun htmlViewDidRenderCard(htmlView: HtmlView)
    }

}
