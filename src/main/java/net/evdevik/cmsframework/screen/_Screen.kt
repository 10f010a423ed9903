package net.evdevik.cmsframework.screen

import android.content.Context

import net.evdevik.cmsframework.view.twobaselinecolorstoolbar.TwoBaseLineColorsToolbarView

import org.jetbrains.anko._RelativeLayout

/**
 * This allows us to write Screen's without needing to parameterize them, and avoiding some of the casts that would imply.
 *
 * This also keeps a lot of the code that's common to Screen<VC> living in one place.
 */
abstract class _Screen(context: Context) : _RelativeLayout(context) {

    /**
     * The ScreenPresenter instance
     * Typed as underscore so we don't expose the Presenter typing to screens.
     */
    abstract val presenter: _ScreenPresenter

    /**
     * The toolbar of this screen, if any.
     */
    abstract val toolbar: TwoBaseLineColorsToolbarView?

    /**
     * This is set by ScreenStack on each screen pushed to it.
     */
    abstract var stack: ScreenStack?



    open val inhibitsNavigationGestures = false


    /**
     * Lifecycle state of the screen.
     */
    abstract var state: State

    /**
     * ScreenStack.push accepts the screen only while this is at or below ScreenStack.NOT_STACKED.
     */
    abstract val stackPosition: Int



    /**
     * These can be overridden by subclasses when they need to react to these calls
     */
    public open fun didLoad() {
    }

    public open fun didResume() {
    }

    public open fun didPause() {
    }

    public open fun didUnload() {
    }

    /**
     * ScreenStack calls this on every stacked screen, not just the top.
     */
    open fun lowMemory() {
    }


    /**
     * ScreenStack sets PAUSED before UNLOADED. RESUMED_BY_ACTIVITY is kept apart from RESUMED for
     * activity resumes.
     */
    public enum class State {
        NO_STATE,
        LOADED,
        RESUMED,
        RESUMED_BY_ACTIVITY,
        PAUSED,
        UNLOADED
    }

}
