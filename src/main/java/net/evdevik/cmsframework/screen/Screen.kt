/*
 * Drives a screen view's lifecycle from its place in a ScreenStack and from window attach, detach
 * and layout events. Each state change becomes a didLoad, didResume, didPause or didUnload
 * callback on the view, followed by the matching presenter call. Layout changes compare the
 * screen's stack position with the stack top, pausing covered screens or resuming the bottom one.
 * Attaching only marks the screen LOADED, so the first load and resume wait for a later RESUMED or
 * RESUMED_BY_ACTIVITY assignment. When a stack is assigned, the toolbar, if there is one, gets a
 * menu or back button.
 */
package net.evdevik.cmsframework.screen

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import net.evdevik.cmsframework.activity.BaseActivity
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.view.twobaselinecolorstoolbar.TwoBaseLineColorsToolbarView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onLayoutChange

abstract class Screen<T : _ScreenPresenter> : _Screen {

    /**
     * Position of the screen in the stack.
     */
    var _stackPosition                      = ScreenStack.NOT_STACKED
    override val stackPosition              : Int
        get()                               = _stackPosition
    override var stack                      : ScreenStack?  = null
        set(value)  {
        field                               = value

        // Assigning null keeps the old position and adds no button.
        value?.let {
            // The position is the stack's count at the moment of assignment, so only a screen at 0
            // gets the menu button and every other screen gets a back button.
            _stackPosition                  = it.count

            if (_stackPosition == 0) {
                toolbar?.addMenuButton()
            } else {
                toolbar?.addBackButton()
            }
        }
    }

    /**
     * Built as part of construction, before the constructor body runs. ScreenWithNoToolbar screens
     * get none, search screens get a stylable toolbar, and the toolbar is pinned full width to the
     * top at the shared toolbar height.
     */
    override val toolbar                    : TwoBaseLineColorsToolbarView?                                                                 = if (this is ScreenWithNoToolbar) null else {
        val stylable                        = this is ScreenWithSearchInterface
        ankoView({ TwoBaseLineColorsToolbarView(it, stylable) }, 0) {
            id                              = makeNewViewId()
        }.lparams {
            width                           = matchParent
            height                          = BaseActivity.PX_TOOLBAR_HEIGHT
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
    }

    abstract override val presenter         : T

    /**
     * Walks the view tree depth first, from the last child to the first, so every
     * ScreenChildPauseAware descendant hears parentScreenWillPause before its ancestors do;
     * finishing is false on pause and true on unload.
     */
    private fun tellChildrenWillDie(view: View, finishing: Boolean) {
        when(view) {
            is ViewGroup                    -> {

                var childrenCounter = view.childCount
                while (childrenCounter > 0) {

                    val childAt = view.getChildAt(childrenCounter - 1)
                    tellChildrenWillDie(childAt, finishing)
                    --childrenCounter
                }

                if (view is ScreenChildPauseAware) {
                    view.parentScreenWillPause(finishing)
                }
            }
            is ScreenChildPauseAware        -> view.parentScreenWillPause(finishing)
        }
    }

    private fun onLoad_internal() {

        didLoad()
        presenter.screenDidLoad()
    }

    private fun onResume_internal() {

        if (this is ScreenWithSearchInterface) {
            toolbar?.searchView?.claimKeyboardToShow()
        }

        didResume()
        presenter.screenDidResume()
    }

    private fun onPause_internal() {
        tellChildrenWillDie(this, false)

        if (this is ScreenWithSearchInterface) {
            toolbar?.searchView?.claimKeyboardToHide()
        }

        didPause()
        presenter.screenDidPause()
    }

    private fun onUnload_internal() {
        tellChildrenWillDie(this, true)

        didUnload()
        presenter.screenDidUnload()
    }

    /**
     * Example: attaching sets LOADED with no callback. A later RESUMED_BY_ACTIVITY loads and then
     * reassigns RESUMED, which now comes from RESUMED_BY_ACTIVITY and so resumes exactly once.
     */
    override var state                      : State = State.NO_STATE
        set(value)  {

        val previousValue                   = field
        // A resume requested before the screen was ever attached is dropped without storing the
        // value.
        if (value == State.RESUMED && previousValue == State.NO_STATE) return

        field                               = value

        // Entering LOADED only records the state; the load callbacks wait for a resume.
        if (value == State.LOADED && previousValue != State.LOADED) return

        if (value == State.RESUMED_BY_ACTIVITY) {

            // first load if we come from NO_STATE, or from LOADED before the layout resumed it
            if (previousValue == State.NO_STATE || previousValue == State.LOADED) {
                onLoad_internal()
            }

            // once loaded, state should be resumed for sure
            state                           = State.RESUMED
        } else if (value == State.RESUMED && previousValue != State.RESUMED) {
            // if coming from non resumed state


            // if coming from loaded state we need to load first
            if (previousValue == State.LOADED) {
                onLoad_internal()
            }

            onResume_internal()
        } else if (value == State.PAUSED && previousValue != State.PAUSED) {
            onPause_internal()
        } else if (value == State.UNLOADED && previousValue != State.UNLOADED) {
            onUnload_internal()
        }
    }

    /**
     * Runs on every layout change, and a missing stack counts as top 0. With top 2, a screen at 1
     * is covered and pauses if it is resumed, a screen at 3 pauses unconditionally, and a screen
     * at 2 keeps its state. Only a LOADED screen at position 0 with top 0 is resumed here.
     */
    private fun boundsDidChange() {
        val stackTop        = stack?.top ?: 0

        if (stackTop == _stackPosition) {

            if (state == State.LOADED && stackTop == 0) {
                state = State.RESUMED
            }
        } else if (_stackPosition < stackTop) {

            if (state == State.RESUMED) {
                state       = State.PAUSED
            }
        } else if (stackTop < _stackPosition) {
            state           = State.PAUSED
        }
    }

    constructor(context: Context) : super(context) {

        backgroundColor     = Color.parseColor(context.getStyle().colorScreenBackground)

        onLayoutChange { _, _, _, _, _, _, _, _, _ ->

            boundsDidChange()
        }
    }

    /**
     * Only the first attach leaves NO_STATE; reattaching keeps the current state.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (state == State.NO_STATE) {
            state           = State.LOADED
        }
    }

    final override fun onDetachedFromWindow() {

        // Unloads only when the stack top has dropped below this screen; a screen detached while
        // still covered in the stack keeps its state.
        if ((stack?.top ?: 0) < _stackPosition) {
            state           = State.UNLOADED
        }
        super.onDetachedFromWindow()
    }
}
