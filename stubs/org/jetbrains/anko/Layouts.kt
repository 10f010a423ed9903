// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this project calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * Containers whose lparams gives a child this layout's own LayoutParams (default wrapContent),
 * after init has run on them.
 */
open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: RelativeLayout.LayoutParams.() -> Unit = {}): T =
        applyLayoutParams(RelativeLayout.LayoutParams(width, height), init)
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: LinearLayout.LayoutParams.() -> Unit = {}): T =
        applyLayoutParams(LinearLayout.LayoutParams(width, height), init)
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        applyLayoutParams(FrameLayout.LayoutParams(width, height), init)
}

/**
 * Outside a container's scope: plain margin params, which a parent converts to its own type when the
 * view is added to it.
 */
inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: ViewGroup.MarginLayoutParams.() -> Unit = {}): T =
    applyLayoutParams(ViewGroup.MarginLayoutParams(width, height), init)

/**
 * Runs init on params, then gives them to this view: the one body of every lparams.
 */
@PublishedApi
internal inline fun <T : View, P : ViewGroup.LayoutParams> T.applyLayoutParams(params: P, init: P.() -> Unit): T {
    params.init()
    layoutParams = params
    return this
}

fun RelativeLayout.LayoutParams.below(view: View) = addRule(RelativeLayout.BELOW, view.id)
fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
fun RelativeLayout.LayoutParams.above(id: Int) = addRule(RelativeLayout.ABOVE, id)
fun RelativeLayout.LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)
fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
fun RelativeLayout.LayoutParams.centerHorizontally() = addRule(RelativeLayout.CENTER_HORIZONTAL)
fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)
