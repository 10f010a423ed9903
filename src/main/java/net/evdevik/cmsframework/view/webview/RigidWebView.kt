package net.evdevik.cmsframework.view.webview

import android.content.Context
import android.webkit.WebView

/**
 * A WebView that never scrolls or overscrolls by itself: it is sized to its whole page, and the
 * list holding it does the scrolling.
 */
open class RigidWebView(context: Context) : WebView(context) {

    init {
        overScrollMode = OVER_SCROLL_NEVER
    }

    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int,
                              maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean) = false

    override fun scrollTo(x: Int, y: Int) {}
}
