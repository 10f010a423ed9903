/*
 * Builds a toolbar whose background is a TwoBaselineColorDrawable made from the style's colors,
 * and fills it with one full-size RelativeLayout container. The constructor flag isSearchInterface
 * decides once, in init, whether that container holds a centered logo image or a
 * ToolbarSearchView. The add-button methods put buttons into the same container, but only when the
 * flag is false, so on a search toolbar they do nothing. Left buttons (menu, back) share one id
 * and right buttons share another, and they are pinned to the container's left or right edge.
 */
package net.evdevik.cmsframework.view.twobaselinecolorstoolbar

import android.content.Context
import android.widget.RelativeLayout

import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.graphics.drawable.TwoBaselineColorDrawable
import net.evdevik.cmsframework.screen.makeNewViewId
import net.evdevik.cmsframework.view.search.ToolbarSearchView
import net.evdevik.cmsframework.view.toolbarbutton.BackIconToolbarButton
import net.evdevik.cmsframework.view.toolbarbutton.IconToolbarButton
import net.evdevik.cmsframework.view.toolbarbutton.MenuIconToolbarButton
import net.evdevik.cmsframework.view.toolbarbutton.TextToolbarButton

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.appcompat.v7._Toolbar
import org.jetbrains.anko.custom.ankoView

/**
 * A toolbar whose background draws two baseline colors.
 * Shows either a centered logo or a search view, and can take buttons on its left and right navigation regions.
 */
class TwoBaseLineColorsToolbarView(context: Context, val isSearchInterface: Boolean) : _Toolbar(context) {

    // IDs for left and right toolbar buttons
    internal val leftNavigationButtonId = makeNewViewId()
    /**
     * Every right-side button added gets this same id, just as every left-side button gets
     * leftNavigationButtonId.
     */
    internal val rightNavigationButtonId = makeNewViewId()

    /**
     * Set in init by the Anko relativeLayout builder, which also adds it to the toolbar. The add
     * methods cast it to _RelativeLayout so they can use Anko's lparams and ankoView builders
     * inside it.
     */
    private val container: RelativeLayout

    /**
     * Stays null unless the toolbar was built with isSearchInterface true, so callers of
     * searchView must handle null.
     */
    private var _searchView: ToolbarSearchView? = null

    val searchView: ToolbarSearchView?
        get() = _searchView

    init {
        // force the content to be on the absolute sides of the toolbar
        setContentInsetsRelative(0, 0)
        setContentInsetsAbsolute(0, 0)
        // Clearing padding as well as the insets lets the buttons reach the toolbar's outer edges.
        padding = 0
        // The baseline height in the style is in dip and is converted to pixels here before the
        // drawable gets it.
        backgroundDrawable = TwoBaselineColorDrawable(context.getStyle().colorPrimary,
                context.getStyle().colorSecondary,
                context.getStyle().colorToolbarBackground,
                context.dip(context.getStyle().dipToolbarBaselineHeight))
        container = relativeLayout {
            lparams(width = matchParent, height = matchParent)

            // Only one of the two branches runs, so a toolbar has either the logo or the search
            // view, never both.
            if (!isSearchInterface) {
                imageView {
                    lparams(width = wrapContent, height = wrapContent) {
                        centerVertically()
                        centerInParent()
                    }
                    imageResource = context.getStyle().resToolbarLogoIcon
                }
            } else {
                // The new search view is kept in _searchView so it can be read through searchView
                // later.
                _searchView = ankoView({ ToolbarSearchView(it) }, 0) {
                    lparams(width = matchParent, height = wrapContent) {
                        centerVertically()
                        centerInParent()
                    }
                }
            }

        }
    }

    /**
     * Adds a full-height menu button on the left whose click toggles the menu through the UI
     * controller. It is skipped on a search toolbar.
     */
    fun addMenuButton() {
        if (!isSearchInterface) {
            (container as _RelativeLayout).apply {
                ankoView(::MenuIconToolbarButton, 0) {
                    id = leftNavigationButtonId
                    lparams(width = wrapContent, height = matchParent) {
                        alignParentLeft()
                        centerVertically()
                    }
                    onClick {
                        context.getUiController().toggleMenu()
                    }
                }
            }
        }
    }

    /**
     * Adds a full-height back button on the left whose click calls back() on the UI controller. It
     * does nothing on a search toolbar.
     */
    fun addBackButton() {
        if (!isSearchInterface) {
            (container as _RelativeLayout).apply {
                ankoView(::BackIconToolbarButton, 0) {
                    id = leftNavigationButtonId
                    lparams(width = wrapContent, height = matchParent) {
                        alignParentLeft()
                        centerVertically()
                    }
                    onClick {
                        context.getUiController().back()
                    }
                }
            }
        }
    }

    /**
     * The factory builds the icon button in the container's context. With the default event, a
     * click on the button does nothing.
     */
    fun addRightNavigationIconButton(factory: (Context) -> IconToolbarButton, event: () -> Unit = {}) {
        if (!isSearchInterface) {
            (container as _RelativeLayout).apply {
                ankoView(factory, 0) {
                    id = rightNavigationButtonId
                    lparams(width = wrapContent, height = matchParent) {
                        alignParentRight()
                        centerVertically()
                    }
                    onClick {
                        event()
                    }
                }
            }
        }
    }

    /**
     * Wraps title in a TextToolbarButton pinned to the right. As with the icon variant, it is not
     * added on a search toolbar.
     */
    fun addRightNavigationTextButton(title: String, event: () -> Unit = {}) {
        if (!isSearchInterface) {
            (container as _RelativeLayout).apply {
                ankoView({ TextToolbarButton(it, title) }, 0) {
                    id = rightNavigationButtonId
                    lparams(width = wrapContent, height = matchParent) {
                        alignParentRight()
                        centerVertically()
                    }
                    onClick {
                        event()
                    }
                }
            }
        }
    }
}
