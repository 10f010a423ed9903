// Stand-in for Anko (org.jetbrains.anko.support.v4), which no registry serves: only the members this project calls.
package org.jetbrains.anko.support.v4

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v4.widget.SlidingPaneLayout
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.applyLayoutParams
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

/**
 * A SlidingPaneLayout whose lparams gives a child SlidingPaneLayout params (default wrapContent).
 */
open class _SlidingPaneLayout(ctx: Context) : SlidingPaneLayout(ctx) {
    /**
     * Write-only: the platform gives setShadowResourceLeft and no getter.
     */
    var shadowResourceLeft: Int
        get() = throw UnsupportedOperationException("'shadowResourceLeft' property does not have a getter")
        @JvmName("setShadowResourceLeftProperty") set(value) = setShadowResourceLeft(value)

    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: SlidingPaneLayout.LayoutParams.() -> Unit = {}): T =
        applyLayoutParams(SlidingPaneLayout.LayoutParams(width, height), init)
}

inline fun ViewManager.viewPager(init: ViewPager.() -> Unit): ViewPager = ankoView({ ViewPager(it) }, 0, init)
