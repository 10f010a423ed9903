// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this project calls.
package org.jetbrains.anko

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

// Setters that the platform gives without a getter: these properties are write-only.
private fun noGetter(name: String): Nothing = throw UnsupportedOperationException("'$name' property does not have a getter")

var View.backgroundColor: Int
    get() = noGetter("backgroundColor")
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

var View.padding: Int
    get() = noGetter("padding")
    set(value) = setPadding(value, value, value, value)

var View.horizontalPadding: Int
    get() = noGetter("horizontalPadding")
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var View.verticalPadding: Int
    get() = noGetter("verticalPadding")
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var ImageView.imageResource: Int
    get() = noGetter("imageResource")
    set(value) = setImageResource(value)

var LinearLayout.gravity: Int
    get() = getGravity()
    set(value) = setGravity(value)

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { l(it) }

/**
 * l's result tells whether the event was consumed.
 */
fun View.onTouch(l: (v: View, event: MotionEvent) -> Boolean) = setOnTouchListener { v, event -> l(v, event) }

/**
 * Adds l as one more layout change listener, called with the view, its new and its old bounds.
 */
fun View.onLayoutChange(l: (v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) -> Unit) =
    addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        l(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView = ankoView({ TextView(it) }, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout = ankoView({ _RelativeLayout(it) }, 0, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout = ankoView({ _LinearLayout(it) }, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout = ankoView({ _FrameLayout(it) }, 0, init)

/**
 * Builds the frame, runs init on it and makes it the activity's content.
 */
inline fun Activity.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout {
    val view = _FrameLayout(this)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
